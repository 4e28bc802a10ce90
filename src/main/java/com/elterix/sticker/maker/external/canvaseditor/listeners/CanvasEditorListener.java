package com.elterix.sticker.maker.external.canvaseditor.listeners;

import android.view.MotionEvent;

/**
 * Callbacks from CanvasEditorView to its host: touches, sticker changes and undo/redo state.
 */
public interface CanvasEditorListener {
    void onTouch(MotionEvent event);

    void onStickerDeleted();

    void onStickerChanged();

    void onStickerMoveStart();

    void onStickerMoveEnd();

    void onDrawObjectAdded();

    /**
     * enabled is the new state for the redo control.
     */
    void onRedoStateChanged(boolean enabled);

    void onUndoStateChanged(boolean enabled);
}
