/*
 * Handles a sticker icon by flipping the sticker in its StickerView on each click. Pressing and
 * dragging on the icon are ignored.
 */
package com.elterix.sticker.maker.external.canvaseditor.events;

import android.view.MotionEvent;

import com.elterix.sticker.maker.external.canvaseditor.listeners.StickerIconListener;
import com.elterix.sticker.maker.external.canvaseditor.stickers.StickerView;

// Icon event which applied for flip sticker
public final class FlipIconEvent implements StickerIconListener {

    @Override
    public void onClick(StickerView stickerView, MotionEvent event) {
        stickerView.flipSticker();
    }

    /**
     * Left empty, so a press alone does not flip, and only the click acts.
     */
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {

    }
}
