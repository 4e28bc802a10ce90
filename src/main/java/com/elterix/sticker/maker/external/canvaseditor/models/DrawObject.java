package com.elterix.sticker.maker.external.canvaseditor.models;

import android.graphics.Paint;
import android.graphics.Path;

import com.elterix.sticker.maker.external.canvaseditor.enums.DrawType;
import com.elterix.sticker.maker.external.canvaseditor.stickers.CutoutSticker;

/**
 * One committed item of the canvas history: a brush stroke or a sticker.
 */
public class DrawObject {
    /**
     * Exactly one of path and sticker is set, matching type. The getter for the other one returns
     * null.
     */
    private final DrawType type;
    private PaintPath path;
    private CutoutSticker sticker;

    public DrawObject(PaintPath path) {
        this.type = DrawType.PATH;
        this.path = path;
    }

    public DrawObject(CutoutSticker sticker) {
        this.type = DrawType.STICKER;
        this.sticker = sticker;
    }

    public DrawType getType() {
        return type;
    }

    public PaintPath getPath() {
        return path;
    }

    public CutoutSticker getSticker() {
        return sticker;
    }

    /**
     * A stroke together with a copy of the brush it was drawn with, so a redraw after undo keeps
     * its original width and colour.
     */
    public static class PaintPath extends Path {
        private final Paint paint;

        public PaintPath(Paint paint) {
            // Copied so that later brush changes made through getPaint do not reach strokes
            // already made.
            this.paint = new Paint(paint);
        }

        public Paint getPaint() {
            return paint;
        }
    }
}
