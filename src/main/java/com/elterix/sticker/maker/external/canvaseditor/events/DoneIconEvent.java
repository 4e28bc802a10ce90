/*
 * Handles a sticker icon by calling finishEditing on its StickerView when clicked. Pressing and
 * dragging on the icon have no effect.
 */
package com.elterix.sticker.maker.external.canvaseditor.events;

import android.view.MotionEvent;

import com.elterix.sticker.maker.external.canvaseditor.listeners.StickerIconListener;
import com.elterix.sticker.maker.external.canvaseditor.stickers.StickerView;

public final class DoneIconEvent implements StickerIconListener {

    @Override
    public void onClick(StickerView stickerView, MotionEvent event) {
        stickerView.finishEditing();
    }

    /**
     * Left empty, so editing ends only on a completed click.
     */
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {

    }
}
