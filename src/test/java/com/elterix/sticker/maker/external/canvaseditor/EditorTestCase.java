/*
 * Shared helpers for the editor tests: they send synthetic single-finger touches straight to a
 * view and render a view into a bitmap so its pixels can be checked. tap, drag and seek all go
 * through touch and then settle, so the effects of a gesture are drawn before the caller looks at
 * them. The Config registers the RealMediaStore shadow for every subclass.
 */
package com.elterix.sticker.maker.external.canvaseditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.elterix.sticker.maker.AppTestCase;
import com.elterix.sticker.maker.RealMediaStore;

import org.robolectric.annotation.Config;

import java.util.function.IntPredicate;

/** Fingers and eyes for the editors: touches, drags, seek bar taps and what a view shows. */
@Config(shadows = RealMediaStore.class)
public abstract class EditorTestCase extends AppTestCase {

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the metaState is 0; the event is recycled
        // once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    protected static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    protected static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        // Four evenly spaced moves come before the lift, e.g. from x = 20 to x = 180 the moves
        // pass through 60, 100, 140 and 180.
        for (int i = 1; i <= 4; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
        }
        touch(view, MotionEvent.ACTION_UP, x2, y2);
        settle();
    }

    /** Taps the seek bar where its thumb stands for progress. */
    protected static void seek(SeekBar bar, int progress) {
        // The padded track width is scaled by progress / max, e.g. left padding 10, width 220,
        // right padding 10, max 100 and progress 40 give x = 10 + 200 × 0.4 = 90.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * (float) progress / bar.getMax();
        tap(bar, x, bar.getHeight() / 2f);
    }

    protected static Bitmap shown(View view) {
        // The view must already be laid out, because Bitmap.createBitmap rejects a width or height
        // of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    protected static int count(Bitmap bitmap, IntPredicate pixel) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                count += pixel.test(bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return count;
    }

    protected static boolean isRed(int pixel) {
        // The loose thresholds let slightly blended or compressed red still count, while green,
        // white and transparent pixels do not.
        return Color.alpha(pixel) > 200 && Color.red(pixel) > 200 && Color.green(pixel) < 60;
    }
}
