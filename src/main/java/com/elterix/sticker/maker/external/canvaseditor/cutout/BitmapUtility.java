/*
 * Two bitmap helpers. One gives a bitmap a coloured outline by drawing a tinted full-size copy and
 * then a slightly shrunk original centred on top. The other scales a bitmap to fit a target box
 * while keeping its aspect ratio.
 */
package com.elterix.sticker.maker.external.canvaseditor.cutout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class BitmapUtility {

    // Draws a tinted copy of the bitmap and the original shrunk by offset on top, leaving a coloured border
    public static Bitmap applyTint(Bitmap src, int color, int offset) {
        // ARGB_8888 keeps an alpha channel, so pixels outside the sticker stay transparent.
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        // offset is subtracted from each side length, so a 500x400 source with offset 45 gives a
        // 455x355 inner copy, and offset must stay smaller than both sides.
        Bitmap innerBorder = Bitmap.createScaledBitmap(src, src.getWidth()-offset, src.getHeight()-offset, true);
        Paint tintPaint = new Paint();
        // SRC_ATOP applies the colour only where the source has alpha, so the tint follows the
        // sticker's shape.
        tintPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(src, 0, 0, tintPaint);

        // Centres the inner copy: (500 - 455) * 0.5 = 22.5, leaving about 22 px of tinted edge on
        // each side.
        float startPositionX = (src.getWidth()-innerBorder.getWidth())*0.5f;
        float startPositionY = (src.getHeight()-innerBorder.getHeight())*0.5f;
        canvas.drawBitmap(innerBorder, startPositionX, startPositionY, null);

        return dest;
    }

    public static Bitmap scaleToFit(Bitmap src, int targetWidth, int targetHeight) {
        // Returns null for a missing bitmap or a non-positive target instead of scaling.
        if (src == null || targetWidth <= 0 || targetHeight <= 0) {
            return null;
        }

        int sourceWidth = src.getWidth();
        int sourceHeight = src.getHeight();

        float aspectRatio;
        // The smaller ratio wins: 1000x500 into 300x300 gives 0.3 and 0.6, so 0.3 is used and the
        // result is 300x150.
        float widthRatio = (float)targetWidth / (float)sourceWidth;
        float heightRatio = (float)targetHeight / (float)sourceHeight;
        aspectRatio = Math.min(widthRatio, heightRatio);

        int targetScaledWidth = Math.round((float)sourceWidth * aspectRatio);
        int targetScaledHeight = Math.round((float)sourceHeight * aspectRatio);

        return Bitmap.createScaledBitmap(src,
                targetScaledWidth,
                targetScaledHeight,
                true);
    }
}
