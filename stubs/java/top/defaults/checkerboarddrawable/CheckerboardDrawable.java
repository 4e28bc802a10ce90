package top.defaults.checkerboarddrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the checkerboard drawable library: grey and white squares, the usual backdrop that
 * shows where an image is transparent.
 */
public class CheckerboardDrawable extends Drawable {

    /**
     * Squares are a fixed 40 pixels of light grey on white, while the library's builder lets the
     * size and both colours be chosen.
     */
    private static final int SIZE = 40;
    private final Paint paint = new Paint();

    public static CheckerboardDrawable create() {
        return new CheckerboardDrawable();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawColor(Color.WHITE);
        paint.setColor(Color.LTGRAY);
        for (int y = bounds.top; y < bounds.bottom; y += SIZE) {
            for (int x = bounds.left + ((y - bounds.top) / SIZE % 2) * SIZE; x < bounds.right; x += 2 * SIZE) {
                canvas.drawRect(x, y, x + SIZE, y + SIZE, paint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
