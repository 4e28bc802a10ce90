/*
 * Handles a sticker icon by deleting the sticker from its StickerView when the icon is clicked. It
 * ignores press and drag on the icon.
 */
package com.elterix.sticker.maker.external.canvaseditor.events;

import android.view.MotionEvent;

import com.elterix.sticker.maker.external.canvaseditor.listeners.StickerIconListener;
import com.elterix.sticker.maker.external.canvaseditor.stickers.StickerView;

// Icon event which applied for delete sticker
public final class DeleteIconEvent implements StickerIconListener {

    @Override
    public void onClick(StickerView stickerView, MotionEvent event) {
        stickerView.deleteSticker();
    }

    /**
     * Left empty, so pressing this icon alone deletes nothing until the click completes.
     */
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {

    }
}
