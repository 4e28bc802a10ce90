package com.elterix.sticker.maker.external.canvaseditor.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayDeque;

/**
 * Shows a bitmap scaled to fit and centred, and erases it to transparency: by finger strokes
 * (MANUAL_CLEAR) or by tapping a region of similar colour (AUTO_CLEAR). In ZOOM mode touches are
 * left to the surrounding gesture view. Only the edited bitmap is drawn, because the drawing
 * cache is what gets saved.
 */
public class DrawView extends View {

    public enum DrawViewAction { AUTO_CLEAR, MANUAL_CLEAR, ZOOM }

    // How far each ARGB channel may differ from the tapped pixel and still be removed.
    private static final int COLOR_TOLERANCE = 40;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix drawMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    // Earlier and undone states of the bitmap, latest on top.
    private final ArrayDeque<Bitmap> undoStack = new ArrayDeque<>();
    private final ArrayDeque<Bitmap> redoStack = new ArrayDeque<>();

    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private DrawViewAction action = DrawViewAction.MANUAL_CLEAR;
    private int strokeWidth;
    // The stroke being drawn, in bitmap coordinates, and the bitmap as it was before it.
    private Path path;
    /**
     * Pushed as the undo state when the stroke ends, so a whole stroke is one undo step.
     */
    private Bitmap beforeStroke;
    private View loadingModal;
    private ImageView undoButton;
    private ImageView redoButton;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setAction(DrawViewAction action) {
        this.action = action;
    }

    /** Edits a mutable ARGB_8888 copy; the given bitmap is left as it is. */
    public void setBitmap(Bitmap bitmap) {
        setEditedBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    /** Width of the manual eraser in view pixels. */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /** Shown while an auto clear runs. */
    public void setLoadingModal(View loadingModal) {
        this.loadingModal = loadingModal;
    }

    public void setUndoRedoButtons(ImageView undoButton, ImageView redoButton) {
        this.undoButton = undoButton;
        this.redoButton = redoButton;
        updateButtons();
    }

    public void undo() {
        if (!undoStack.isEmpty()) {
            // The current bitmap becomes the redo state before the older one is swapped in.
            redoStack.push(bitmap);
            setEditedBitmap(undoStack.pop());
        }
    }

    public void redo() {
        if (!redoStack.isEmpty()) {
            undoStack.push(bitmap);
            setEditedBitmap(redoStack.pop());
        }
    }

    /**
     * The canvas must be rebuilt, or later strokes would draw into the previous bitmap.
     */
    private void setEditedBitmap(Bitmap edited) {
        bitmap = edited;
        bitmapCanvas = new Canvas(bitmap);
        updateButtons();
        invalidate();
    }

    /** Records previous as an undoable state; a new erase drops what could be redone. */
    private void commit(Bitmap previous) {
        undoStack.push(previous);
        redoStack.clear();
        updateButtons();
    }

    private void updateButtons() {
        // Both buttons are set together once they exist; before setUndoRedoButtons this does
        // nothing.
        if (undoButton != null) {
            undoButton.setEnabled(!undoStack.isEmpty());
            redoButton.setEnabled(!redoStack.isEmpty());
        }
    }

    /** Fits the bitmap into the view, centred, and keeps the inverse for mapping touches. */
    private void updateMatrix() {
        // Recomputed on every draw and touch, so a change in view size is always followed.
        drawMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        drawMatrix.invert(inverseMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            updateMatrix();
            canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event leaves the rest of the gesture to the parent.
        if (bitmap == null || action == DrawViewAction.ZOOM) {
            return false;
        }
        updateMatrix();
        float[] point = {event.getX(), event.getY()};
        inverseMatrix.mapPoints(point);

        if (action == DrawViewAction.AUTO_CLEAR) {
            // Truncated to a pixel index. A lift in the border around the fitted bitmap lies
            // outside it and is ignored.
            int x = (int) point[0];
            int y = (int) point[1];
            if (event.getAction() == MotionEvent.ACTION_UP
                    && x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                loadingModal.setVisibility(View.VISIBLE);
                new FloodFillTask(bitmap, x, y).execute();
            }
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Copied before the first erase of the stroke, so undo returns the bitmap as it
                // was before the stroke.
                beforeStroke = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                path = new Path();
                path.moveTo(point[0], point[1]);
                // Stroke width is in view pixels, so it is scaled into bitmap pixels.
                erasePaint.setStrokeWidth(inverseMatrix.mapRadius(strokeWidth));
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(point[0], point[1]);
                // The whole path is drawn again on each move. With CLEAR, clearing a pixel twice
                // changes nothing.
                bitmapCanvas.drawPath(path, erasePaint);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(point[0], point[1]);
                bitmapCanvas.drawPath(path, erasePaint);
                commit(beforeStroke);
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Makes the connected region of colours near the seed pixel transparent, on a copy of the
     * pixels, and swaps the result in on the main thread as one undoable action.
     */
    private class FloodFillTask extends AsyncTask<Void, Void, Bitmap> {
        private final Bitmap source;
        private final int seedX;
        private final int seedY;

        FloodFillTask(Bitmap source, int seedX, int seedY) {
            this.source = source;
            this.seedX = seedX;
            this.seedY = seedY;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            int width = source.getWidth();
            int height = source.getHeight();
            int[] pixels = new int[width * height];
            source.getPixels(pixels, 0, width, 0, 0, width, height);
            // Read before anything is cleared. Every pixel is compared with this colour, not with
            // its neighbour.
            int seed = pixels[seedY * width + seedX];
            boolean[] visited = new boolean[pixels.length];
            // Each pixel enters the queue at most once, so one array of that size holds it.
            int[] queue = new int[pixels.length];
            int head = 0;
            int tail = 0;
            queue[tail++] = seedY * width + seedX;
            // Marked visited when queued rather than when taken out, so no pixel is queued twice.
            visited[seedY * width + seedX] = true;
            while (head < tail) {
                int i = queue[head++];
                // Only visited pixels are cleared, so an unvisited neighbour still holds its
                // original colour when it is compared.
                pixels[i] = Color.TRANSPARENT;
                int x = i % width;
                int y = i / width;
                // The four neighbours, each only when it lies inside the bitmap.
                int[] neighbours = {x > 0 ? i - 1 : -1, x < width - 1 ? i + 1 : -1,
                        y > 0 ? i - width : -1, y < height - 1 ? i + width : -1};
                for (int n : neighbours) {
                    if (n >= 0 && !visited[n] && isSimilar(pixels[n], seed)) {
                        visited[n] = true;
                        queue[tail++] = n;
                    }
                }
            }
            // The fill goes into a new bitmap, so the bitmap it replaces stays intact as the undo
            // state.
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, width, 0, 0, width, height);
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The bitmap shown now becomes the undo state before the filled result replaces it.
            commit(bitmap);
            setEditedBitmap(result);
            loadingModal.setVisibility(View.INVISIBLE);
        }
    }

    private static boolean isSimilar(int color, int seed) {
        // Each channel must be within 40 of the seed. For example, a red of 200 against a seed red
        // of 160 passes, and 201 fails.
        return Math.abs(Color.alpha(color) - Color.alpha(seed)) <= COLOR_TOLERANCE
                && Math.abs(Color.red(color) - Color.red(seed)) <= COLOR_TOLERANCE
                && Math.abs(Color.green(color) - Color.green(seed)) <= COLOR_TOLERANCE
                && Math.abs(Color.blue(color) - Color.blue(seed)) <= COLOR_TOLERANCE;
    }
}
