package com.elterix.sticker.maker.external.canvaseditor.listeners;

import android.view.MotionEvent;

import com.elterix.sticker.maker.external.canvaseditor.models.DrawObject;

/**
 * Callbacks from PaintView: every touch, each finished stroke, and taps that did not move.
 */
public interface PaintViewListener {
    void onTouch(MotionEvent event);

    void onDrawObjectCreated(DrawObject drawObject);

    /**
     * View coordinates of the lift, sent only when the touch stayed within the touch slop.
     */
    void onTap(float x, float y);
}
