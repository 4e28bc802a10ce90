package com.elterix.sticker.maker.external.canvaseditor.listeners;

import android.view.MotionEvent;

import com.elterix.sticker.maker.external.canvaseditor.stickers.StickerView;

/**
 * Action behind one corner icon of the sticker being edited.
 */
public interface StickerIconListener {
    /**
     * Called on lift only when the touch both started and ended on this icon.
     */
    void onClick(StickerView stickerView, MotionEvent event);

    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);
}
