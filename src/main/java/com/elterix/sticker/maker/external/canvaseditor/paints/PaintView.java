package com.elterix.sticker.maker.external.canvaseditor.paints;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.external.canvaseditor.listeners.PaintViewListener;
import com.elterix.sticker.maker.external.canvaseditor.models.DrawObject;
import com.elterix.sticker.maker.external.canvaseditor.stickers.CutoutSticker;

/**
 * Free-hand drawing layer. Finished strokes and committed stickers are drawn onto extraBitmap,
 * which is the saved image; the stroke in progress is only shown on screen.
 */
public class PaintView extends View {
    private final PaintViewListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    /**
     * Null until the view first gets a non-zero size.
     */
    private Bitmap extraBitmap;
    private Canvas extraCanvas;
    private DrawObject.PaintPath currentPath;
    private float downX;
    private float downY;
    private boolean moved;

    public PaintView(Context context, PaintViewListener listener) {
        super(context);
        this.listener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Same default colour the brush dialog shows before a colour is picked.
        paint.setColor(ContextCompat.getColor(context, R.color.app_accent));
    }

    /**
     * The layer follows the view size; what was already drawn is kept at the top left.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap throws for a zero width or height, so such sizes keep the previous
        // layer.
        if (w == 0 || h == 0) {
            return;
        }
        Bitmap old = extraBitmap;
        extraBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        extraCanvas = new Canvas(extraBitmap);
        if (old != null) {
            // Drawn at 0, 0 without scaling. After a shrink, whatever lies beyond the new size is
            // lost.
            extraCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (extraBitmap != null) {
            canvas.drawBitmap(extraBitmap, 0, 0, null);
        }
        if (currentPath != null) {
            canvas.drawPath(currentPath, currentPath.getPaint());
        }
    }

    /**
     * A touch that stays within the touch slop is reported as a tap; anything longer becomes a
     * stroke.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees every event first, including touches that end as taps.
        listener.onTouch(event);
        float x = event.getX();
        float y = event.getY();
        // Masked, so events of a second finger match no case and are ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                // The path takes its own copy of the brush when the touch starts.
                currentPath = new DrawObject.PaintPath(paint);
                currentPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the touch leaves the slop it stays a stroke, even if the finger comes back.
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                }
                if (currentPath != null) {
                    currentPath.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentPath != null && moved) {
                    currentPath.lineTo(x, y);
                    // Drawn into the layer before the listener hears of it, so the stroke is
                    // already in the saved image.
                    drawPath(currentPath);
                    listener.onDrawObjectCreated(new DrawObject(currentPath));
                } else {
                    listener.onTap(x, y);
                }
                // The stroke in progress is no longer drawn on top; a finished stroke is already
                // in the layer.
                currentPath = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                currentPath = null;
                break;
        }
        invalidate();
        return true;
    }

    public void drawPath(DrawObject.PaintPath path) {
        extraCanvas.drawPath(path, path.getPaint());
        invalidate();
    }

    public void drawSticker(CutoutSticker sticker) {
        sticker.draw(extraCanvas);
        invalidate();
    }

    public void clearCanvas() {
        if (extraBitmap != null) {
            // Only the layer is wiped; the stroke history kept by the listener is left untouched.
            extraBitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /**
     * The brush for the next stroke; each stroke keeps its own copy.
     */
    public Paint getPaint() {
        return paint;
    }

    public Bitmap getExtraBitmap() {
        return extraBitmap;
    }
}
