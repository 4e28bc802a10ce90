package com.elterix.sticker.maker.external.canvaseditor.stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A sticker drawn in its own box (0, 0)-(width, height); the matrix places that box on the canvas
 * (move, scale, rotate) and flipping mirrors the content inside the box.
 */
public abstract class CutoutSticker {
    private final Matrix matrix = new Matrix();
    private boolean flipped;

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the content in box coordinates.
     */
    protected abstract void drawContent(Canvas canvas);

    public Matrix getMatrix() {
        return matrix;
    }

    public void flip() {
        flipped = !flipped;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            // Applied after the matrix, so the content is mirrored inside its own box about the
            // box centre. For example, with width 100, x 10 is drawn at x 90.
            canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    /**
     * Whether the canvas point lies inside the placed box.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Edges count as inside.
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /**
     * Corners on the canvas as x, y pairs: left-top, right-top, right-bottom, left-bottom.
     */
    public float[] getMappedCorners() {
        float[] corners = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        // Mapped in place, so the returned array is new on each call and may be changed by the
        // caller.
        matrix.mapPoints(corners);
        return corners;
    }
}
