/*
 * Robolectric tests that drive the canvas editor over a 200-pixel cut-out of a red shape on a
 * transparent background and check what it draws. open() stores the pack, writes the cut-out,
 * starts the editor with its uri and pack extras, and fills the shared fields, so every test calls
 * it first. Results are read from the rendered canvas pixels and from the image alpha of the undo
 * and redo buttons. The helpers reach into the editor's dialog fragments: the sticker picker and
 * its comic page, the add-text dialog, and the unlock dialog that each of them hosts.
 */
package com.elterix.sticker.maker.external.canvaseditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.model.ExtraPack;
import com.elterix.sticker.maker.ui.activity.PremiumActivity;
import com.elterix.sticker.maker.util.FileUtils;
import com.google.android.material.tabs.TabLayout;
import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.model.AdModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The canvas editor on a saved cut-out (a red circle). */
public class CanvasEditorActivityTest extends EditorTestCase {

    private ActivityController<CanvasEditorActivity> controller;
    private CanvasEditorActivity editor;
    private View canvas;
    private ImageButton undo;
    private ImageButton redo;

    /**
     * The editor is settled after setup and before its views are looked up, so the fields below
     * point at the laid-out screen that the tests draw from.
     */
    private void open() throws Exception {
        storePack("p1", "Pack", 1, false);
        // The square is transparent with a red shape, so the red pixels come only from the cut-out
        // and not from any background.
        File cutOut = write(new File(app.getFilesDir(), "p1/cutout.png"), square(200, Color.TRANSPARENT, Color.RED), Bitmap.CompressFormat.PNG);
        Intent intent = new Intent(app, CanvasEditorActivity.class)
                .putExtra("uri", FileUtils.getFileUri(app, cutOut).toString())
                .putExtra("extra_pack", new ExtraPack().setTitle("p1").setPickMode(1));
        controller = Robolectric.buildActivity(CanvasEditorActivity.class, intent).setup();
        editor = controller.get();
        settle();
        canvas = editor.findViewById(R.id.canvasEditor);
        undo = editor.findViewById(R.id.buttonUndo);
        redo = editor.findViewById(R.id.buttonRedo);
    }

    /**
     * Samples the middle pixel of the rendered canvas; with only the cut-out placed, that pixel is
     * the red shape, and any later item added on top replaces it.
     */
    private int centre() {
        return shown(canvas).getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2);
    }

    private boolean shows(int colour) {
        // Matches exact ARGB values, so the colour has to appear fully opaque somewhere; blended
        // edge pixels do not count.
        return count(shown(canvas), pixel -> pixel == colour) > 0;
    }

    /** Taps swatch `index` (of 12 hues) in the colour picker that `opener` opens. */
    private static void pickColour(View opener, int index) {
        click(opener);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The swatches are the children of the first child of the dialog's custom area; in these
        // tests index 4 yields green and index 8 yields blue.
        click(((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(index));
        // The picker is dismissed by hand after the tap, so the next getLatestDialog call does not
        // find it again.
        picker.dismiss();
    }

    /** The first locked (pro badge shown) or free item of a sticker or font list. */
    private static View item(RecyclerView list, boolean locked) {
        // Only the rows currently attached are scanned, so an item further down the list is never
        // found; the result is null when no visible row matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ((list.getChildAt(i).findViewById(R.id.pro_iv).getVisibility() == View.VISIBLE) == locked) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the sticker picker on the Comic tab (group 1) and returns its grid. */
    private RecyclerView comicTab() {
        click(editor.findViewById(R.id.buttonSticker));
        TabLayout tabs = editor.stickerBitmapsDialog.getDialog().findViewById(R.id.result_tabs);
        // Tab index 2 is checked against the Comic title first, so if the tabs are reordered the
        // test fails here instead of quietly testing another tab.
        assertEquals(app.getString(R.string.comic), tabs.getTabAt(2).getText());
        click(tabs.getTabAt(2).view);
        // Idles the main looper for a second so the tab switch finishes and the page's grid is
        // created before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page().getView().findViewById(R.id.recycler_view);
    }

    private Fragment page() {
        // Only resolves after comicTab has opened the page at index 2; before that the lookup
        // returns null.
        return editor.stickerBitmapsDialog.getChildFragmentManager().findFragmentByTag("f2");
    }

    private <T extends View> T inText(int id) {
        // T is inferred from the assignment target; this only works while the add-text dialog is
        // showing.
        return editor.addTextDialog.getDialog().findViewById(id);
    }

    private static View unlockButton(Fragment host, int id) {
        // The unlock dialog is a child DialogFragment tagged "unlock" of the given host: the comic
        // page for stickers, or the add-text dialog for fonts.
        return ((DialogFragment) host.getChildFragmentManager().findFragmentByTag("unlock")).getDialog().findViewById(id);
    }

    private void assertAlphas(int undoAlpha, int redoAlpha) {
        // The editor marks the buttons by alpha: 255 means the action is available and 50 means it
        // is dimmed.
        assertEquals(undoAlpha, undo.getImageAlpha());
        assertEquals(redoAlpha, redo.getImageAlpha());
    }

    @Test
    public void addsAPickedImageALibraryStickerAndColouredTextInAFont() throws Exception {
        open();
        assertTrue(isRed(centre()));

        // A 40-pixel opaque blue square, smaller than the red shape, so once it is centred on top
        // it covers the middle while red still shows around it.
        File blue = write(new File(app.getFilesDir(), "in/blue.png"), square(40, Color.BLUE, Color.BLUE), Bitmap.CompressFormat.PNG);
        click(editor.findViewById(R.id.buttonImage));
        Intent picker = nextStarted(editor);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Returns the blue file as the result of the GET_CONTENT request the editor just started,
        // the way a real picker would.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(FileUtils.getFileUri(app, blue)));
        settle();
        assertEquals(Color.BLUE, centre());
        assertTrue(shows(Color.RED));

        click(item(comicTab(), false));
        // Choosing a free sticker closes the picker dialog straight away.
        assertFalse(editor.stickerBitmapsDialog.isAdded());
        int sticker = centre();
        // The sticker's colour is not known ahead of time; it only has to be opaque and different
        // from blue, and it is kept to check that the text does not remove it.
        assertTrue(sticker != Color.BLUE && Color.alpha(sticker) == 255);

        click(editor.findViewById(R.id.buttonText));
        EditText edit = inText(R.id.insert_edit_text);
        Typeface before = edit.getTypeface();
        click(item(inText(R.id.recycler_view), false));
        assertNotSame(before, edit.getTypeface());
        // Swatch 4 turns the text green, so the green pixels found later can only come from the
        // text.
        pickColour(inText(R.id.color_iv), 4);
        edit.setText("Hi");
        click(inText(R.id.done_tv));
        assertTrue(shows(Color.GREEN));
        assertTrue(shows(sticker));
    }

    @Test
    public void brushWidthAndColourDrawThenClearDimsUndoAndRedo() throws Exception {
        open();
        click(editor.findViewById(R.id.buttonBrush));
        Dialog doodle = editor.doodleDialog.getDialog();
        // Progress 40 sets the stroke width; the checks below show it covers 15 pixels from the
        // line's centre but not 25.
        seek(doodle.findViewById(R.id.strokeBar), 40);
        // Swatch 8 makes the brush blue.
        pickColour(doodle.findViewById(R.id.color_iv), 8);
        click(doodle.findViewById(R.id.done_tv));
        int middle = canvas.getWidth() / 2;
        // The stroke runs along y = 40 and stops 20 pixels from each side, so the centre column is
        // inside it.
        drag(canvas, 20, 40, canvas.getWidth() - 20, 40);
        assertEquals(Color.BLUE, shown(canvas).getPixel(middle, 40 + 15));
        assertTrue(shown(canvas).getPixel(middle, 40 + 25) != Color.BLUE);
        // A new stroke turns undo on, and redo stays dimmed because nothing has been undone yet.
        assertAlphas(255, 50);

        // Delete removes the cut-out as well as the stroke, and it leaves both buttons dimmed, so
        // the clearing itself cannot be undone.
        click(editor.findViewById(R.id.buttonDelete));
        assertFalse(shows(Color.BLUE));
        assertFalse(isRed(centre()));
        assertAlphas(50, 50);
    }

    @Test
    public void undoTakesBackTheStickerBeingEditedOrTheLastCommittedOneAndANewStrokeClearsRedo() throws Exception {
        open();
        // A tap at (5, 5) lands outside the shape and leaves it on the canvas.
        tap(canvas, 5, 5);
        assertTrue(isRed(centre()));
        click(undo);
        // The first undo takes back the cut-out itself, which leaves undo with nothing more and
        // makes redo available.
        assertFalse(isRed(centre()));
        assertAlphas(50, 255);
        click(redo);
        assertTrue(isRed(centre()));
        assertAlphas(255, 50);

        tap(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        // Once the shape has been tapped, undo removes it again but dims both buttons, so there is
        // nothing left to redo.
        click(undo);
        assertFalse(isRed(centre()));
        assertAlphas(50, 50);

        // With no colour picked, the brush draws in the app accent colour.
        int brush = app.getColor(R.color.app_accent);
        drag(canvas, 20, 40, canvas.getWidth() - 20, 40);
        click(undo);
        assertAlphas(50, 255);
        // A new stroke after an undo drops the redo step; the alphas show that redo is dimmed.
        drag(canvas, 20, 100, canvas.getWidth() - 20, 100);
        assertAlphas(255, 50);
        click(redo);
        // Redo does nothing now: the undone stroke at y = 40 stays gone, and only the stroke at y
        // = 100 is drawn.
        assertTrue(shown(canvas).getPixel(canvas.getWidth() / 2, 40) != brush);
        assertEquals(brush, shown(canvas).getPixel(canvas.getWidth() / 2, 100));
    }

    @Test
    public void aLockedLibraryStickerIsAddedOnlyOnceARewardAdIsEarned() throws Exception {
        open();
        RecyclerView comic = comicTab();
        View locked = item(comic, true);
        // The adapter position is later used as the index into group 1's stored stickers, so the
        // grid has to list them in stored order.
        int position = comic.getChildAdapterPosition(locked);
        click(locked);
        click(unlockButton(page(), R.id.btn_watch_ad));
        // With no ad model registered, the reward ad cannot show: the editor shows a toast and
        // leaves the canvas as it was.
        assertEquals(app.getString(R.string.show_ad_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(isRed(centre()));

        // Registering an ad model lets the second reward request go through in this test setup.
        AdsManager.getInstance().addAdModel(new AdModel("admob", "app", "banner", "popup", "reward", "open", 0));
        click(locked);
        click(unlockButton(page(), R.id.btn_watch_ad));
        assertFalse(isRed(centre()));
        // Earning the reward unlocks the sticker in the database as well as adding it to the
        // canvas.
        assertEquals(0, DBProxy.getInstance().getStickiesByGroup(1).get(position).getLockLevel());
    }

    @Test
    public void aProFontOpensTheUnlockDialogAndGoingPremiumFreesIt() throws Exception {
        open();
        click(editor.findViewById(R.id.buttonText));
        Typeface before = ((EditText) inText(R.id.insert_edit_text)).getTypeface();
        View pro = item(inText(R.id.recycler_view), true);
        // The position is used below as a child index in the reopened list, which holds only while
        // the list has not been scrolled.
        int position = ((RecyclerView) inText(R.id.recycler_view)).getChildAdapterPosition(pro);
        click(pro);
        // Tapping a pro font leaves the typeface as it was and opens the unlock dialog.
        assertSame(before, ((EditText) inText(R.id.insert_edit_text)).getTypeface());
        click(unlockButton(editor.addTextDialog, R.id.btn_go_premium));
        Intent premium = nextStarted(editor);
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());

        // The purchase is completed on a separately built PremiumActivity; the editor only notices
        // the change when it resumes.
        Robolectric.buildActivity(PremiumActivity.class, premium).setup().get().onPurchaseSuccess(null);
        // Pause and resume make the editor pick up the new premium state before the text dialog is
        // opened again.
        controller.pause().resume();
        click(editor.findViewById(R.id.buttonText));
        View freed = ((RecyclerView) inText(R.id.recycler_view)).getChildAt(position);
        assertEquals(View.GONE, freed.findViewById(R.id.pro_iv).getVisibility());
        click(freed);
        assertNotSame(before, ((EditText) inText(R.id.insert_edit_text)).getTypeface());
    }
}
