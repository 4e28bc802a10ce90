package com.elterix.sticker.maker.external.canvaseditor.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elterix.sticker.maker.external.canvaseditor.constants.ConstantStickerIcon;
import com.elterix.sticker.maker.external.canvaseditor.events.DeleteIconEvent;
import com.elterix.sticker.maker.external.canvaseditor.events.DoneIconEvent;
import com.elterix.sticker.maker.external.canvaseditor.events.FlipIconEvent;
import com.elterix.sticker.maker.external.canvaseditor.events.ZoomIconEvent;
import com.elterix.sticker.maker.external.canvaseditor.listeners.StickerIconListener;
import com.elterix.sticker.maker.external.canvaseditor.listeners.StickerViewListener;
import com.elterix.sticker.maker.external.canvaseditor.models.DrawObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Editing layer for the one sticker being placed. Dragging the sticker moves it; the corner icons
 * delete (left-top), flip (right-top), zoom and rotate (right-bottom) and finish (left-bottom).
 * The view is hidden whenever no sticker is being edited.
 */
public class StickerView extends View {
    private final StickerViewListener listener;
    private final List<Icon> icons = new ArrayList<>();
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private CutoutSticker currentSticker;
    private Icon touchedIcon;
    private boolean moving;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public StickerView(Context context, StickerViewListener listener) {
        super(context);
        this.listener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        // 2 dp, converted to pixels for this screen.
        borderPaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.DKGRAY);
        // The first number is the corner index in getMappedCorners order. findIcon returns the
        // first listed icon whose circle is hit, so list order settles overlaps.
        icons.add(new Icon(0, 0xFFE53935, new DeleteIconEvent()));
        icons.add(new Icon(1, 0xFF1E88E5, new FlipIconEvent()));
        icons.add(new Icon(2, 0xFF43A047, new ZoomIconEvent()));
        icons.add(new Icon(3, 0xFFFFB300, new DoneIconEvent()));
    }

    /**
     * Makes the sticker current and centres it, shrunk to fit if it is larger than the view.
     */
    public void addSticker(CutoutSticker sticker) {
        currentSticker = sticker;
        centreSticker();
        invalidate();
    }

    /**
     * Makes a sticker current where it already stands, e.g. one lifted back from the canvas.
     */
    public void setCurrentSticker(CutoutSticker sticker) {
        currentSticker = sticker;
        invalidate();
    }

    /**
     * Drops the sticker without committing it.
     */
    public void removeCurrentSticker() {
        currentSticker = null;
        setVisibility(View.GONE);
    }

    public void deleteSticker() {
        currentSticker = null;
        listener.onStickerDeleted();
        setVisibility(View.GONE);
    }

    public void flipSticker() {
        currentSticker.flip();
        invalidate();
    }

    /**
     * Scales and rotates the sticker about its centre so that its right-bottom corner follows the
     * finger. The corner is kept at least an icon size from the centre so the sticker cannot
     * shrink to nothing.
     */
    public void zoomSticker(MotionEvent event) {
        float[] corners = currentSticker.getMappedCorners();
        // The midpoint of the left-top and right-bottom corners, which stays the box centre under
        // any move, scale or rotation.
        float centerX = (corners[0] + corners[4]) / 2f;
        float centerY = (corners[1] + corners[5]) / 2f;
        float oldDx = corners[4] - centerX;
        float oldDy = corners[5] - centerY;
        float newDx = event.getX() - centerX;
        float newDy = event.getY() - centerY;
        double newLength = Math.hypot(newDx, newDy);
        // Moves that would bring the corner nearer the centre than iconSize are ignored.
        if (newLength < ConstantStickerIcon.iconSize) {
            return;
        }
        // For example, a corner 100 px from the centre dragged to 150 px gives a scale of 1.5. The
        // angle is the change in the corner's direction as seen from the centre.
        float scale = (float) (newLength / Math.hypot(oldDx, oldDy));
        float degrees = (float) Math.toDegrees(Math.atan2(newDy, newDx) - Math.atan2(oldDy, oldDx));
        Matrix matrix = currentSticker.getMatrix();
        // Both steps work about the same centre, so the sticker does not drift while being zoomed.
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.postRotate(degrees, centerX, centerY);
        invalidate();
    }

    /**
     * Commits the sticker to the canvas history and hides this layer.
     */
    public void finishEditing() {
        if (currentSticker != null) {
            CutoutSticker sticker = currentSticker;
            // Cleared before the listener runs, so the listener never finds this sticker still
            // being edited.
            currentSticker = null;
            listener.onDrawObjectCreated(new DrawObject(sticker));
        }
        setVisibility(View.GONE);
    }

    /**
     * A sticker added before the first layout is centred once the view has a size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first layout, the change from zero size, recentres the sticker. Later size
        // changes keep its placement.
        if (oldw == 0 || oldh == 0) {
            centreSticker();
        }
    }

    private void centreSticker() {
        if (currentSticker == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fits within 80% of the view and is never enlarged. For example, a 2000x500 sticker in a
        // 1000x800 view gets min(0.4, 1.28) = 0.4 and is placed at (100, 300).
        float scale = Math.min(1f, Math.min(getWidth() * 0.8f / currentSticker.getWidth(),
                getHeight() * 0.8f / currentSticker.getHeight()));
        Matrix matrix = currentSticker.getMatrix();
        // Any earlier placement, flip aside, is discarded.
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - currentSticker.getWidth() * scale) / 2f,
                (getHeight() - currentSticker.getHeight() * scale) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentSticker == null) {
            return;
        }
        currentSticker.draw(canvas);
        float[] corners = currentSticker.getMappedCorners();
        for (int i = 0; i < 4; i++) {
            // Wraps from corner 3 back to corner 0 to close the border.
            int next = (i + 1) % 4;
            canvas.drawLine(corners[2 * i], corners[2 * i + 1],
                    corners[2 * next], corners[2 * next + 1], borderPaint);
        }
        for (Icon icon : icons) {
            iconPaint.setColor(icon.color);
            canvas.drawCircle(corners[2 * icon.corner], corners[2 * icon.corner + 1],
                    ConstantStickerIcon.iconSize, iconPaint);
        }
    }

    /**
     * Icons win over the sticker under them. A touch that starts and ends on the same icon is its
     * click; a tap outside the sticker finishes editing and is passed on as onTap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        listener.onTouch(event);
        // Events are still consumed with no sticker, so nothing beneath this view receives them.
        if (currentSticker == null) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                touchedIcon = findIcon(x, y);
                // A drag counts only when it starts on the sticker and not on an icon.
                moving = touchedIcon == null && currentSticker.contains(x, y);
                if (touchedIcon != null) {
                    touchedIcon.event.onActionDown(this, event);
                } else if (moving) {
                    listener.onStickerMoveStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon != null) {
                    touchedIcon.event.onActionMove(this, event);
                } else if (moving) {
                    // Moves by the offset from the previous event, so the sticker keeps the spot
                    // where it was grabbed.
                    currentSticker.getMatrix().postTranslate(x - lastX, y - lastY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchedIcon != null) {
                    // Releasing off the icon cancels the click.
                    if (findIcon(x, y) == touchedIcon) {
                        touchedIcon.event.onClick(this, event);
                    }
                } else if (moving) {
                    listener.onStickerMoveEnd();
                } else if (Math.hypot(x - downX, y - downY) <= touchSlop) {
                    finishEditing();
                    listener.onTap(x, y);
                }
                touchedIcon = null;
                moving = false;
                break;
        }
        // Updated after the switch for every event, including the down event, so each move
        // measures its offset from the event before it.
        lastX = x;
        lastY = y;
        return true;
    }

    private Icon findIcon(float x, float y) {
        float[] corners = currentSticker.getMappedCorners();
        for (Icon icon : icons) {
            // Hit within iconSize, the same radius the icon circles are drawn with.
            if (Math.hypot(x - corners[2 * icon.corner], y - corners[2 * icon.corner + 1])
                    <= ConstantStickerIcon.iconSize) {
                return icon;
            }
        }
        return null;
    }

    /**
     * A corner icon: which corner of getMappedCorners it sits on, its colour and its action.
     */
    private static final class Icon {
        final int corner;
        final int color;
        final StickerIconListener event;

        Icon(int corner, int color, StickerIconListener event) {
            this.corner = corner;
            this.color = color;
            this.event = event;
        }
    }
}
