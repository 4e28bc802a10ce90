package com.elterix.sticker.maker.external.canvaseditor.listeners;

import android.view.MotionEvent;

import com.elterix.sticker.maker.external.canvaseditor.models.DrawObject;

/**
 * Callbacks from StickerView while a sticker is edited; onDrawObjectCreated carries the committed
 * sticker.
 */
public interface StickerViewListener {
    void onTouch(MotionEvent event);

    void onDrawObjectCreated(DrawObject drawObject);

    /**
     * A tap outside the sticker, sent after that sticker has been committed.
     */
    void onTap(float x, float y);

    void onStickerDeleted();

    void onStickerMoveStart();

    void onStickerMoveEnd();
}
