/*
 * Drives the pack detail screen under Robolectric: each test stores a pack through the shared base
 * class, opens PackDetailActivity with the pack identifier in the extra_pack_identify extra, then
 * clicks views and dialog buttons and checks the screen, the DBProxy record and the files under
 * the app's files directory. The edit helper leaves its dialog open, so each test chooses the
 * positive button to save or the neutral one to start deletion. The last two tests rebuild the
 * activity, by recreate or from a saved Bundle, to check what survives the rebuild.
 */
package com.elterix.sticker.maker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elterix.sticker.maker.AppTestCase;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.external.canvaseditor.cutout.CutOutActivity;
import com.elterix.sticker.maker.model.ExtraPack;
import com.elterix.sticker.maker.model.StickerPack;
import com.elterix.sticker.maker.ui.activity.PackDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The pack screen, editing and deleting the pack, removing a sticker. */
public class PackDetailTest extends AppTestCase {

    /**
     * Builds the activity through its setup lifecycle and calls settle before handing the screen
     * back, since every test reads views right after opening.
     */
    private PackDetailActivity open(String id) {
        Intent intent = new Intent(app, PackDetailActivity.class).putExtra("extra_pack_identify", id);
        PackDetailActivity screen = Robolectric.buildActivity(PackDetailActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    /**
     * Casts the found view to TextView, so an id naming another kind of view fails with
     * ClassCastException, and an id absent from the layout fails with NullPointerException.
     */
    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the edit button and types the two values into the newest alert, pressing no button,
     * so one helper serves both the save path (BUTTON_POSITIVE) and the delete path
     * (BUTTON_NEUTRAL).
     */
    private AlertDialog edit(PackDetailActivity screen, String name, String author) {
        click(screen.findViewById(R.id.btn_edt));
        AlertDialog dialog = latestAlert();
        ((EditText) dialog.findViewById(R.id.edt_pack_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.edt_pack_author)).setText(author);
        return dialog;
    }

    @Test
    public void showsThePackItsStickersAndTheAddCell() throws Exception {
        // Two stickers with the last flag set, which also makes the play icon and crown show and
        // hides the tray add layout.
        storePack("cats", "Cats", 2, true);
        PackDetailActivity screen = open("cats");

        assertEquals("Cats", text(screen, R.id.tv_pack_title));
        assertEquals("Tester", text(screen, R.id.tv_pack_author));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.icplay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tray_add_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_crown).getVisibility());
        RecyclerView grid = screen.findViewById(R.id.rv_items_preview);
        // Two sticker cells plus one add cell at the end give 3 items.
        assertEquals(3, grid.getAdapter().getItemCount());
        // Cell 0 is a sticker, so its add icon is hidden; cell 2 is the add cell, so its sticker
        // image is hidden.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.img_add).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.img_sticker).getVisibility());
    }

    @Test
    public void editSavesNameAndAuthorAndRefusesAnEmptyField() throws Exception {
        storePack("cats", "Cats", 1, false);
        PackDetailActivity screen = open("cats");

        // A valid edit updates both the title on screen and the author stored in the database.
        click(edit(screen, "Dogs", "Ann"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Dogs", text(screen, R.id.tv_pack_title));
        assertEquals("Ann", DBProxy.getInstance().getPack("cats").stickerPack.author);

        // An empty name is refused with the please_fill_info toast.
        click(edit(screen, "", "Bob"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.please_fill_info), ShadowToast.getTextOfLatestToast());
        // The refused values reach neither the screen nor the pack's next save.
        RecyclerView grid = screen.findViewById(R.id.rv_items_preview);
        // Removing a sticker makes the screen save the pack again, which is the save the refused
        // values must not reach.
        click(grid.getChildAt(0).findViewById(R.id.img_remove));
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Dogs", text(screen, R.id.tv_pack_title));
        // Read back after that save: still the last accepted name and author.
        StickerPack stored = DBProxy.getInstance().getPack("cats").stickerPack;
        assertEquals("Dogs", stored.name);
        assertEquals("Ann", stored.author);
    }

    @Test
    public void deleteAsksUntilNeverAskIsChosen() throws Exception {
        storePack("first", "First", 1, false);
        storePack("second", "Second", 1, false);

        PackDetailActivity screen = open("first");
        // BUTTON_NEUTRAL on the edit dialog starts deletion, which first shows a confirmation.
        click(edit(screen, "First", "Tester"), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog confirm = latestAlert();
        ((CheckBox) confirm.findViewById(R.id.ckb_ask_show)).setChecked(true);
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        // Confirming removes the record and the pack's folder and finishes the screen.
        assertNull(DBProxy.getInstance().getPack("first"));
        assertFalse(new File(app.getFilesDir(), "first").exists());
        assertTrue(screen.isFinishing());

        screen = open("second");
        // No confirmation is clicked this time, yet the pack is gone, because the first deletion
        // stored the never-ask choice.
        click(edit(screen, "Second", "Tester"), DialogInterface.BUTTON_NEUTRAL);
        assertNull(DBProxy.getInstance().getPack("second"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void removingAStickerDeletesItsFileAndRaisesTheVersion() throws Exception {
        // Three stickers, named s0.webp, s1.webp and s2.webp.
        storePack("cats", "Cats", 3, false);
        PackDetailActivity screen = open("cats");

        RecyclerView grid = screen.findViewById(R.id.rv_items_preview);
        // Removes the first cell, s0.webp, and confirms the removal dialog.
        click(grid.getChildAt(0).findViewById(R.id.img_remove));
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);

        StickerPack stored = DBProxy.getInstance().getPack("cats").stickerPack;
        assertEquals(2, stored.getStickers().size());
        assertEquals("s1.webp", stored.getStickers().get(0).name);
        // One removal leaves the stored version string at "2".
        assertEquals("2", stored.imageDataVersion);
        assertFalse(new File(app.getFilesDir(), "cats/s0.webp").exists());
        // Two stickers remain plus the add cell, so the grid still shows 3 items.
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    /** A rotation while a dialog is open rebuilds the screen; the rebuilt dialog closes. */
    @Test
    public void aRecreatedScreenClosesTheDialogItHadOpen() throws Exception {
        storePack("cats", "Cats", 1, true);
        // The controller is kept so the same screen can be recreated as a rotation would.
        ActivityController<PackDetailActivity> controller = Robolectric.buildActivity(PackDetailActivity.class,
                new Intent(app, PackDetailActivity.class).putExtra("extra_pack_identify", "cats")).setup();
        settle();
        // Tags under which each dialog fragment is expected; each pass opens one dialog, recreates
        // the screen and checks that no fragment with that tag comes back.
        String[] tags = {"edit_info", "remove", "view_sticker", "unlock", "select_gif"};
        for (String tag : tags) {
            PackDetailActivity screen = controller.get();
            RecyclerView grid = screen.findViewById(R.id.rv_items_preview);
            if (tag.equals("edit_info")) {
                click(screen.findViewById(R.id.btn_edt));
            } else if (tag.equals("remove")) {
                click(grid.getChildAt(0).findViewById(R.id.img_remove));
            } else if (tag.equals("select_gif")) {
                // In a one-sticker pack cell 1 is the add cell; clicking it opens the dialog
                // tagged select_gif.
                click(grid.getChildAt(1).findViewById(R.id.item_root));
            } else {
                // Cell 0, the only sticker, opens the view_sticker dialog; for unlock, that
                // dialog's download button then opens the unlock dialog.
                click(grid.getChildAt(0).findViewById(R.id.item_root));
                if (tag.equals("unlock")) {
                    click(latestAlert().findViewById(R.id.btn_download));
                }
            }
            // The tag is passed as the failure message so a failing pass names its dialog.
            assertTrue(tag, screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
            // After recreate, controller.get() returns the new activity, so the next pass works on
            // the rebuilt screen.
            controller.recreate();
            settle();
            assertNull(tag, controller.get().getSupportFragmentManager().findFragmentByTag(tag));
        }
    }

    /** The process ends while the picker is open; the rebuilt screen gets the picked tray first. */
    @Test
    public void aTrayPickedWhileTheScreenWasGoneReachesTheCutOut() throws Exception {
        storePack("cats", "Cats", 1, true);
        Intent intent = new Intent(app, PackDetailActivity.class).putExtra("extra_pack_identify", "cats");
        ActivityController<PackDetailActivity> before = Robolectric.buildActivity(PackDetailActivity.class, intent).setup();
        settle();
        // Opens the tray image picker before the screen is torn down.
        click(before.get().findViewById(R.id.btn_tray));
        Bundle saved = new Bundle();
        // Runs the teardown a process end leaves behind, capturing into saved the state the
        // rebuilt screen restores from.
        before.pause().stop().saveInstanceState(saved).destroy();

        // A new activity created from that Bundle and only started, not resumed, when the picker's
        // result arrives.
        PackDetailActivity screen = Robolectric.buildActivity(PackDetailActivity.class, intent).create(saved).start().get();
        // Delivers the picked image with request code 0; the rebuilt screen must route it using
        // only restored state.
        shadowOf(screen).callOnActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/1")));
        Intent cutOut = nextStarted(screen);
        assertEquals(CutOutActivity.class.getName(), cutOut.getComponent().getClassName());
        // The pick mode travels inside the parcelable ExtraPack extra of the cut-out intent.
        assertEquals(0, ((ExtraPack) cutOut.getParcelableExtra("extra_pack")).pickMode);
    }
}
