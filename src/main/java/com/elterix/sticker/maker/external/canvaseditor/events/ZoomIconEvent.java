/*
 * Handles a sticker icon by zooming the sticker while the icon is dragged. It ignores clicks and
 * presses.
 */
package com.elterix.sticker.maker.external.canvaseditor.events;

import android.view.MotionEvent;

import com.elterix.sticker.maker.external.canvaseditor.listeners.StickerIconListener;
import com.elterix.sticker.maker.external.canvaseditor.stickers.StickerView;

// Icon event which applied for zoom sticker
public final class ZoomIconEvent implements StickerIconListener {

    /**
     * Empty on purpose: a tap without movement leaves the sticker's size unchanged.
     */
    @Override
    public void onClick(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        // Every move event is passed on, so the zoom follows the drag as it happens.
        stickerView.zoomSticker(event);
    }
}
