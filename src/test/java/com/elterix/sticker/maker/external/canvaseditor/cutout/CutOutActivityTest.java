/*
 * Tests of the cut-out editor on a 200-pixel image: automatic and manual erasing, zoom, undo and
 * redo, handing the result to the canvas editor, and the error path. open() launches the activity
 * with a source uri and pack extras, then works out the view centre and circle radius, and every
 * coordinate in the tests is derived from these. Gestures go to the gesture view, while erased
 * pixels are read from the draw view's rendering, or from the gesture view's rendering once zoom
 * matters.
 */
package com.elterix.sticker.maker.external.canvaseditor.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.external.canvaseditor.CanvasEditorActivity;
import com.elterix.sticker.maker.external.canvaseditor.EditorTestCase;
import com.elterix.sticker.maker.model.ExtraPack;
import com.elterix.sticker.maker.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** The cut-out editor. */
public class CutOutActivityTest extends EditorTestCase {

    private CutOutActivity cutOut;
    private View drawView;
    private View gestures;
    /**
     * View-space centre and circle radius, set by open() after layout and used to aim every touch.
     */
    private float cx, cy, r;

    /** Opens the editor on a 200x200 image: `source`, or a red circle on green when null. */
    private void open(File source) throws Exception {
        storePack("p1", "Pack", 1, false);
        if (source == null) {
            source = write(new File(app.getFilesDir(), "in/shape.png"), square(200, Color.GREEN, Color.RED), Bitmap.CompressFormat.PNG);
        }
        Intent intent = new Intent(app, CutOutActivity.class)
                .putExtra("CUTOUT_EXTRA_SOURCE", FileUtils.getFileUri(app, source))
                .putExtra("extra_pack", new ExtraPack().setTitle("p1").setPickMode(1));
        cutOut = Robolectric.buildActivity(CutOutActivity.class, intent).setup().get();
        settle();
        drawView = cutOut.findViewById(R.id.drawView);
        gestures = cutOut.findViewById(R.id.gestureView);
        cx = drawView.getWidth() / 2f;
        cy = drawView.getHeight() / 2f;
        // the image fits the view's shorter side, the circle's radius is a quarter of it
        r = Math.min(drawView.getWidth(), drawView.getHeight()) / 4f;
    }

    /**
     * Renders the whole draw view for each single pixel read, so the value reflects the latest
     * edit.
     */
    private int at(float x, float y) {
        return shown(drawView).getPixel((int) x, (int) y);
    }

    /** Zooms in, or back out; the zoom animation is left to run its course. */
    private void doubleTap() {
        // Two down/up pairs 100 ms apart make a double tap on the gesture view.
        for (int i = 0; i < 2; i++) {
            touch(gestures, MotionEvent.ACTION_DOWN, cx, cy);
            touch(gestures, MotionEvent.ACTION_UP, cx, cy);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The extra second lets the zoom animation finish before anything is rendered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void autoAndManualEraseZoomUndoRedoThenDoneOpensTheCanvasEditor() throws Exception {
        open(null);
        // 1.8 radii left of centre is outside the circle but inside the image, whose half width is
        // 2 radii, so this point is green background.
        float background = cx - 1.8f * r;

        click(cutOut.findViewById(R.id.buttonAuto));
        tap(gestures, background, cy);
        assertEquals(0, Color.alpha(at(background, cy)));
        assertTrue(isRed(at(cx, cy)));

        click(cutOut.findViewById(R.id.buttonZoom));
        doubleTap();
        // After zooming in, the point 1.5 radii right of centre, which is background at normal
        // scale, is covered by the enlarged red circle.
        assertTrue(isRed(shown(gestures).getPixel((int) (cx + 1.5f * r), (int) cy)));
        doubleTap();
        // Zooming back out shows that point as background again, and auto erase has already made
        // it transparent.
        assertEquals(0, Color.alpha(shown(gestures).getPixel((int) (cx + 1.5f * r), (int) cy)));

        click(cutOut.findViewById(R.id.buttonManual));
        // Progress 10 gives a manual stroke that clears the centre but does not reach 12 pixels
        // below it.
        seek(cutOut.findViewById(R.id.strokeBar), 10);
        drag(gestures, cx - r / 2, cy, cx + r / 2, cy);
        assertEquals(0, Color.alpha(at(cx, cy)));
        assertTrue(isRed(at(cx, cy + 12)));

        click(cutOut.findViewById(R.id.undo_fab));
        assertTrue(isRed(at(cx, cy)));
        click(cutOut.findViewById(R.id.redo_fab));
        assertEquals(0, Color.alpha(at(cx, cy)));

        click(cutOut.findViewById(R.id.done));
        Intent next = nextStarted(cutOut);
        assertEquals(CanvasEditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", ((ExtraPack) next.getParcelableExtra("extra_pack")).title);
        // The cut-out is saved into the pack's folder under a name starting with cutout_tmp, and
        // exactly one such file is expected.
        File[] saved = new File(app.getFilesDir(), "p1").listFiles((dir, name) -> name.startsWith("cutout_tmp"));
        assertEquals(1, saved.length);
        assertEquals(FileUtils.getFileUri(app, saved[0]).toString(), next.getStringExtra("uri"));
        Bitmap cut = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(0, Color.alpha(cut.getPixel((int) background, (int) cy)));
        assertEquals(0, Color.alpha(cut.getPixel((int) cx, (int) cy)));
        // Half a radius below centre is outside the manual stroke, so that part of the circle is
        // still red.
        assertTrue(isRed(cut.getPixel((int) cx, (int) (cy + r / 2))));
        assertTrue(cutOut.isFinishing());
    }

    @Test
    public void undoAndRedoAreEnabledOnlyWhileThereIsSomethingToTakeBack() throws Exception {
        open(null);
        View undo = cutOut.findViewById(R.id.undo_fab);
        View redo = cutOut.findViewById(R.id.redo_fab);
        assertFalse(undo.isEnabled());
        assertFalse(redo.isEnabled());

        click(cutOut.findViewById(R.id.buttonAuto));
        tap(gestures, cx - 1.8f * r, cy);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        // A single erase gives a single undo step; after it, undo turns off and redo turns on.
        click(undo);
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        // Undoing with nothing left changes nothing: the background stays opaque and redo stays
        // available.
        click(undo);
        assertEquals(255, Color.alpha(at(cx - 1.8f * r, cy)));
        assertTrue(redo.isEnabled());

        click(cutOut.findViewById(R.id.buttonManual));
        // A new manual stroke drops the redo step.
        drag(gestures, cx - r / 2, cy, cx + r / 2, cy);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        click(redo);
        // The redo click is ignored, so the auto erase that was undone does not come back.
        assertEquals(255, Color.alpha(at(cx - 1.8f * r, cy)));
    }

    @Test
    public void anUnreadableSourceEndsTheScreenWithTheError() throws Exception {
        File junk = new File(app.getFilesDir(), "junk.png");
        // The file has a .png name but holds plain text, so decoding it fails.
        Files.write(junk.toPath(), "not an image".getBytes());
        open(junk);
        assertTrue(cutOut.isFinishing());
        // The activity finishes with result code 3680 and returns the IOException in the
        // CUTOUT_EXTRA_RESULT extra.
        assertEquals(3680, shadowOf(cutOut).getResultCode());
        assertTrue(shadowOf(cutOut).getResultIntent().getSerializableExtra("CUTOUT_EXTRA_RESULT") instanceof IOException);
    }
}
