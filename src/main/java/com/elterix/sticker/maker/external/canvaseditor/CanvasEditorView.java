/*
 * Stacks two full-size children: a PaintView at the bottom holding committed strokes and stamped
 * stickers, and a StickerView above it, hidden until a sticker is placed or edited. Committed
 * steps are kept in drawObjects in draw order. Undo moves the newest step to redoObjects and
 * repaints the rest; redo moves it back. A finished sticker from the StickerView is stamped and
 * recorded through addDrawObject. A tap on a stamped sticker lifts it back into the StickerView
 * through findStickerIndex and restoreDrawObject. Each history change is reported to the optional
 * CanvasEditorListener so the host can update its undo and redo controls.
 */
package com.elterix.sticker.maker.external.canvaseditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.external.canvaseditor.enums.DrawType;
import com.elterix.sticker.maker.external.canvaseditor.listeners.CanvasEditorListener;
import com.elterix.sticker.maker.external.canvaseditor.listeners.PaintViewListener;
import com.elterix.sticker.maker.external.canvaseditor.listeners.StickerViewListener;
import com.elterix.sticker.maker.external.canvaseditor.models.DrawObject;
import com.elterix.sticker.maker.external.canvaseditor.paints.PaintView;
import com.elterix.sticker.maker.external.canvaseditor.stickers.BitmapSticker;
import com.elterix.sticker.maker.external.canvaseditor.stickers.CutoutSticker;
import com.elterix.sticker.maker.external.canvaseditor.stickers.StickerView;
import com.elterix.sticker.maker.external.canvaseditor.stickers.TextSticker;

import java.util.ArrayList;
import java.util.List;

public final class CanvasEditorView extends RelativeLayout {

    private PaintView paintView;
    private StickerView stickerView;
    /**
     * Optional host callback; every notification checks it for null first.
     */
    @Nullable
    private CanvasEditorListener listener;


    /**
     * Committed steps, oldest first; replaying them in order rebuilds the paint layer.
     */
    private List<DrawObject> drawObjects = new ArrayList<>();

    /**
     * Undone steps with the most recently undone last; any new step clears it.
     */
    private List<DrawObject> redoObjects = new ArrayList<>();


    public CanvasEditorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void finishStickerEditing() {
        // Acts only while the sticker layer is showing.
        if (stickerView.getVisibility() == View.VISIBLE) {
            stickerView.finishEditing();
        }
    }

    public CanvasEditorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The listener fields' initializers run before this constructor body, so both listeners
        // are already set here.
        paintView = new PaintView(getContext(), paintListener);
        stickerView = new StickerView(getContext(), stickerListener);

        // One LayoutParams instance is shared, so both children fill this view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        paintView.setLayoutParams(layoutParams);
        paintView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        addView(paintView);

        stickerView.setLayoutParams(layoutParams);
        stickerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        // Added second, so it is drawn above the paint layer and gets touches first while visible.
        addView(stickerView);
        stickerView.setVisibility(View.GONE);
    }

    public void addBitmap(Bitmap bitmap) {
        finishStickerEditing();
        // The top layer is shown so the new sticker can be edited before it is stamped.
        stickerView.setVisibility(View.VISIBLE);
        BitmapSticker bitmapSticker = new BitmapSticker(this.getContext(), bitmap);
        stickerView.addSticker(bitmapSticker);
        if (listener != null) {
            // Undo is reported available because undo now removes this sticker from the top layer.
            listener.onUndoStateChanged(true);
            listener.onRedoStateChanged(false);
            listener.onStickerChanged();
        }
    }

    public void addTextSticker(final String text, int color, Typeface typeface) {
        finishStickerEditing();
        stickerView.setVisibility(View.VISIBLE);
        Context context = getContext();
        TextSticker textSticker = new TextSticker(context, null);
        textSticker.setText(text);
        textSticker.setTextColor(color);
        if (typeface != null) {
            textSticker.setTypeface(typeface);
        }
        textSticker.setAlpha(255);
        textSticker.resizeText();
        stickerView.addSticker(textSticker);

        if (listener != null) {
            listener.onUndoStateChanged(true);
            listener.onRedoStateChanged(false);
            listener.onStickerChanged();
        }
    }

    private void drawObject(DrawObject drawObject) {
        // Paths are drawn as strokes; every other type is drawn as a sticker.
        if (drawObject.getType() == DrawType.PATH) {
            paintView.drawPath(drawObject.getPath());
        } else {
            paintView.drawSticker(drawObject.getSticker());
        }
    }

    public void setStrokeWidth(float width) {
        finishStickerEditing();
        paintView.getPaint().setStrokeWidth(width);
    }

    public void setPaintColor(int color) {
        finishStickerEditing();
        paintView.getPaint().setColor(color);
    }

    public void redo() {
        if (!redoObjects.isEmpty()) {
            // Takes the newest undone step and draws it on top without a repaint, since it was the
            // last step when it was undone.
            DrawObject drawObject = redoObjects.get(redoObjects.size() - 1);
            drawObjects.add(drawObject);
            redoObjects.remove(redoObjects.size() - 1);
            drawObject(drawObject);
            if (listener != null) {
                listener.onUndoStateChanged(!drawObjects.isEmpty());
                listener.onRedoStateChanged(!redoObjects.isEmpty());
            }
        }
    }

    public void undo() {
        // While a sticker is on the top layer, undo removes only that sticker and leaves both
        // histories untouched.
        if (stickerView.getVisibility() == View.VISIBLE) {
            stickerView.removeCurrentSticker();
            // The dropped sticker may have been the only thing left to undo.
            if (listener != null) {
                listener.onUndoStateChanged(!drawObjects.isEmpty());
            }
        } else if (!drawObjects.isEmpty()) {
            // With history [A, B, C], C moves to the redo list, the canvas is cleared, and A then
            // B are redrawn.
            redoObjects.add(drawObjects.get(drawObjects.size() - 1));
            drawObjects.remove(drawObjects.size() - 1);

            paintView.clearCanvas();
            for (DrawObject drawObject : drawObjects) {
                drawObject(drawObject);
            }

            if (listener != null) {
                listener.onUndoStateChanged(!drawObjects.isEmpty());
                listener.onRedoStateChanged(!redoObjects.isEmpty());
            }
        }
    }

    public void clear() {
        drawObjects.clear();
        redoObjects.clear();
        stickerView.removeCurrentSticker();
        paintView.clearCanvas();
        if (listener != null) {
            listener.onUndoStateChanged(false);
            listener.onRedoStateChanged(false);
        }
    }

    public void addDrawObject(DrawObject drawObject) {
        // Stamps the finished sticker onto the paint layer; this new step makes the redo list
        // stale, so it is cleared.
        paintView.drawSticker(drawObject.getSticker());
        drawObjects.add(drawObject);
        redoObjects.clear();
        if (listener != null) {
            listener.onUndoStateChanged(true);
            listener.onRedoStateChanged(false);
        }
    }

    public void restoreDrawObject(int index) {
        // index must point at a sticker entry, as findStickerIndex returns.
        CutoutSticker sticker = drawObjects.get(index).getSticker();
        stickerView.setVisibility(View.VISIBLE);
        stickerView.setCurrentSticker(sticker);
        // The sticker leaves the history and the canvas is repainted without it, so it is not
        // shown twice while edited on the top layer.
        drawObjects.remove(index);
        paintView.clearCanvas();
        for (DrawObject drawObject : drawObjects) {
            drawObject(drawObject);
        }
        redoObjects.clear();

        if (listener != null) {
            // Undo is reported available because undo would now remove the lifted sticker.
            listener.onUndoStateChanged(true);
            listener.onRedoStateChanged(!redoObjects.isEmpty());
            listener.onStickerChanged();
        }
    }

    public int findStickerIndex(float x, float y) {
        //gets the index of sticker if touched else -1
        for (int i = drawObjects.size() - 1; i >= 0; i--) {
            DrawObject drawObject = drawObjects.get(i);
            if (drawObject.getType() == DrawType.STICKER) {
                if (drawObject.getSticker().contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private PaintViewListener paintListener = new PaintViewListener() {
        @Override
        public void onTouch(MotionEvent event) {
            if (listener == null) {
                return;
            }
            listener.onTouch(event);
        }

        @Override
        public void onDrawObjectCreated(DrawObject drawObject) {
            // Records the step without drawing it here, unlike addDrawObject.
            drawObjects.add(drawObject);
            redoObjects.clear();
            if (listener != null) {
                listener.onUndoStateChanged(true);
                listener.onRedoStateChanged(false);
            }
        }

        @Override
        public void onTap(float x, float y) {
            int index = CanvasEditorView.this.findStickerIndex(x, y);
            // A tap on empty space or on a stroke gives -1 and does nothing.
            if (index > -1) {
                CanvasEditorView.this.restoreDrawObject(index);
            }
        }

    };

    private StickerViewListener stickerListener = new StickerViewListener() {
        @Override
        public void onTouch(MotionEvent event) {
            if (listener == null) {
                return;
            }
            listener.onTouch(event);
        }

        @Override
        public void onDrawObjectCreated(DrawObject drawObject) {
            // The sticker is stamped and recorded before the host is told.
            CanvasEditorView.this.addDrawObject(drawObject);
            if (listener == null) {
                return;
            }
            listener.onDrawObjectAdded();
        }

        @Override
        public void onTap(float x, float y) {
            int index = CanvasEditorView.this.findStickerIndex(x, y);
            if (index > -1) {
                CanvasEditorView.this.restoreDrawObject(index);
            }
        }

        @Override
        public void onStickerDeleted() {
            if (listener != null) {
                listener.onStickerDeleted();
                // Undo availability is recomputed from the history, since the deleted sticker was
                // not in it.
                listener.onUndoStateChanged(!drawObjects.isEmpty());
            }
        }

        @Override
        public void onStickerMoveStart() {
            if (listener == null) {
                return;
            }
            listener.onStickerMoveStart();
        }

        @Override
        public void onStickerMoveEnd() {
            if (listener == null) {
                return;
            }
            listener.onStickerMoveEnd();
        }

    };

    public void setListener(CanvasEditorListener listener) {
        this.listener = listener;
    }

    public Bitmap getBitmap() {
        // Editing is finished first; the returned bitmap is the paint layer's, which holds the
        // strokes and stamped stickers.
        finishStickerEditing();
        return paintView.getExtraBitmap();
    }

}
