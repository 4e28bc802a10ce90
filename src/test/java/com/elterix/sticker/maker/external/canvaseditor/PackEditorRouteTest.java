/*
 * End-to-end tests that go from the pack screen through the photo picker, the cut-out editor and
 * the canvas editor, then back to the pack, and check the files and database entries that result.
 * Robolectric does not launch the next screen, so each activity is built by hand from the intent
 * the previous one started, which nextStarted returns. makeFrom runs this whole chain for a given
 * trigger button, and the border choice decides which button of the save dialog is pressed. The
 * tests then decode what was stored to check format, size and content.
 */
package com.elterix.sticker.maker.external.canvaseditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.external.canvaseditor.cutout.CutOutActivity;
import com.elterix.sticker.maker.model.StickerPack;
import com.elterix.sticker.maker.ui.activity.PackDetailActivity;
import com.elterix.sticker.maker.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** From the pack screen through the cut-out and canvas editors back into the pack. */
public class PackEditorRouteTest extends EditorTestCase {

    private ActivityController<PackDetailActivity> pack;

    private PackDetailActivity openPack(int count, boolean withTray) throws Exception {
        storePack("p1", "Pack", count, false);
        if (!withTray) {
            // Without tray.png the pack shows the layout for adding a tray, which the tray test
            // relies on.
            new File(app.getFilesDir(), "p1/tray.png").delete();
        }
        Intent intent = new Intent(app, PackDetailActivity.class).putExtra("extra_pack_identify", "p1");
        pack = Robolectric.buildActivity(PackDetailActivity.class, intent).setup();
        settle();
        return pack.get();
    }

    /** Picks a photo through `button`, clears its background and saves it from the canvas. */
    private void makeFrom(View button, boolean border) throws Exception {
        click(button);
        // A green square with a red circle, so erasing the background leaves only red opaque
        // pixels.
        File photo = write(new File(app.getFilesDir(), "in/photo.png"), square(200, Color.GREEN, Color.RED), Bitmap.CompressFormat.PNG);
        // Answers the picker request that the pack screen started; the pack screen then starts the
        // cut-out editor, which is built next.
        shadowOf(pack.get()).receiveResult(nextStarted(pack.get()), Activity.RESULT_OK,
                new Intent().setData(FileUtils.getFileUri(app, photo)));
        CutOutActivity cutOut = Robolectric.buildActivity(CutOutActivity.class, nextStarted(pack.get())).setup().get();
        settle();
        View drawView = cutOut.findViewById(R.id.drawView);
        click(cutOut.findViewById(R.id.buttonAuto));
        // Auto erase is tapped 0.45 of the shorter side left of centre, which lands past the
        // circle (radius 0.25) but still inside the image (half width 0.5), so it clears the
        // green.
        tap(drawView, drawView.getWidth() / 2f - Math.min(drawView.getWidth(), drawView.getHeight()) * 0.45f, drawView.getHeight() / 2f);
        click(cutOut.findViewById(R.id.done));

        CanvasEditorActivity editor = Robolectric.buildActivity(CanvasEditorActivity.class, nextStarted(cutOut)).setup().get();
        settle();
        click(editor.findViewById(R.id.save_tv));
        // The save dialog's positive button adds a white border and the negative button saves
        // without one.
        click(latestAlert(), border ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        // Saving finishes asynchronously, so the looper is idled for two seconds before the toast
        // and finishing are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // Pausing and resuming the pack screen makes it reload the pack that was just saved.
        pack.pause().resume();
        settle();
    }

    /** Only the border makes opaque white pixels. */
    private static int whitePixels(Bitmap bitmap) {
        return count(bitmap, p -> Color.alpha(p) > 200 && Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200);
    }

    @Test
    public void theTrayButtonMakesABorderedPngTrayOf96Pixels() throws Exception {
        PackDetailActivity screen = openPack(1, false);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tray_add_layout).getVisibility());

        makeFrom(screen.findViewById(R.id.btn_tray), true);

        StickerPack stored = DBProxy.getInstance().getPack("p1").stickerPack;
        // The tray gets a new name of tray_ followed by digits, not the deleted tray.png.
        assertTrue(stored.trayImageFile.matches("tray_\\d+\\.png"));
        File tray = new File(app.getFilesDir(), "p1/" + stored.trayImageFile);
        // Bytes 1 to 3 of a PNG file are the ASCII letters PNG.
        assertEquals("PNG", new String(Files.readAllBytes(tray.toPath()), 1, 3));
        Bitmap image = BitmapFactory.decodeFile(tray.getPath());
        // Whatever the source size, the tray is saved at 96 by 96.
        assertEquals("96x96", image.getWidth() + "x" + image.getHeight());
        assertTrue(whitePixels(image) > 0);
        assertEquals(View.GONE, screen.findViewById(R.id.tray_add_layout).getVisibility());
    }

    @Test
    public void theAddCellAppendsAPlainWebpStickerOf512PixelsAndRaisesTheVersion() throws Exception {
        PackDetailActivity screen = openPack(1, true);
        RecyclerView grid = screen.findViewById(R.id.rv_items_preview);

        // With one sticker stored, grid position 1 is the add cell after it.
        makeFrom(grid.getChildAt(1), false);

        StickerPack stored = DBProxy.getInstance().getPack("p1").stickerPack;
        assertEquals(2, stored.getStickers().size());
        // Adding a sticker raises the pack's image data version.
        assertEquals("2", stored.imageDataVersion);
        File sticker = new File(app.getFilesDir(), "p1/" + stored.getStickers().get(1).name);
        // A WebP file is a RIFF container, and its format tag sits at byte offset 8.
        assertEquals("WEBP", new String(Files.readAllBytes(sticker.toPath()), 8, 4));
        Bitmap image = BitmapFactory.decodeFile(sticker.getPath());
        assertEquals("512x512", image.getWidth() + "x" + image.getHeight());
        assertTrue(isRed(image.getPixel(256, 256)));
        assertEquals(0, whitePixels(image));
        // The grid holds the two stickers plus the add cell.
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void aPackOf30StickersOnlyToastsAtTheAddCell() throws Exception {
        PackDetailActivity screen = openPack(30, true);
        RecyclerView grid = screen.findViewById(R.id.rv_items_preview);
        // The add cell after 30 stickers sits at position 30; the grid is scrolled there so that
        // its view holder exists.
        grid.scrollToPosition(30);
        settle();
        click(grid.findViewHolderForAdapterPosition(30).itemView);
        assertEquals(app.getString(R.string.limit_sticker), ShadowToast.getTextOfLatestToast());
        // At the limit the add cell only shows a toast and starts no picker.
        assertNull(nextStarted(screen));
    }
}
