/*
 * Wraps a bitmap as a CutoutSticker whose box is the bitmap's own size, so the inherited matrix
 * alone sets its placement and scale.
 */
package com.elterix.sticker.maker.external.canvaseditor.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Sticker showing a picture at its own pixel size.
 */
public class BitmapSticker extends CutoutSticker {
    private final Bitmap bitmap;
    /**
     * Filtering smooths the pixels when the matrix scales or rotates them.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BitmapSticker(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Drawn at the box origin; CutoutSticker.draw has already applied the matrix and any flip.
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
