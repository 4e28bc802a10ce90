/*
 * Exercises the sticker file actions on the pack detail screen: sharing through the app's
 * FileProvider, saving one sticker to shared Pictures storage, and exporting the whole pack, with
 * premium and reward-ad rules. Before each test a provider class is registered under the "media"
 * authority, a three-sticker pack "cats" is stored and the screen opened. That provider's insert
 * turns the RELATIVE_PATH and DISPLAY_NAME values into a file path carried in the returned uri,
 * and openFile creates the folders and opens that file, so saved files can be found through the
 * saved helper.
 */
package com.elterix.sticker.maker.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elterix.sticker.maker.AppTestCase;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.purchase.PremiumTest;
import com.elterix.sticker.maker.ui.activity.PackDetailActivity;
import com.elterix.sticker.maker.ui.activity.PremiumActivity;
import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.model.AdModel;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/** View, share and download a sticker; export the pack. */
public class StickerFilesTest extends AppTestCase {

    /** The device's media store: an inserted image becomes its file under shared storage. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The root is the parent of the Pictures directory because RELATIVE_PATH values are
            // relative to the top of shared storage and start with the folder name, such as
            // Pictures.
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile();
            File file = new File(root, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
                    + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // The target path rides in a query parameter of the returned uri, so openFile needs no
            // state kept between insert and open.
            return uri.buildUpon().appendQueryParameter("file", file.getPath()).build();
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            File file = new File(uri.getQueryParameter("file"));
            // Creates missing folders on first write; without this, ParcelFileDescriptor.open
            // throws FileNotFoundException for a new subfolder.
            file.getParentFile().mkdirs();
            // parseMode turns a mode string such as "w" into the flag bits open expects.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private PackDetailActivity screen;

    @Before
    public void packScreen() throws Exception {
        // Registered before the screen opens so the app's media store inserts reach this provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        storePack("cats", "Cats", 3, false);
        open();
    }

    private void open() {
        screen = Robolectric.buildActivity(PackDetailActivity.class,
                new Intent(app, PackDetailActivity.class).putExtra("extra_pack_identify", "cats")).setup().get();
        settle();
    }

    private AlertDialog viewSticker(int position) {
        RecyclerView grid = screen.findViewById(R.id.rv_items_preview);
        click(grid.getChildAt(position).findViewById(R.id.item_root));
        return latestAlert();
    }

    /**
     * Path of a saved sticker of pack cats, under Pictures/stickerdl/cats.
     */
    private static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "stickerdl/cats/" + name);
    }

    @Test
    public void shareSendsTheStickerThroughTheFileProvider() throws Exception {
        click(viewSticker(0).findViewById(R.id.btn_share));

        Intent chooser = nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/webp", send.getType());
        // The receiving app can read the content uri only because of this grant flag.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.elterix.sticker.maker.fileprovider", uri.getAuthority());
        // Reading through the content uri must give exactly the bytes of the stored s0.webp.
        try (InputStream shared = app.getContentResolver().openInputStream(uri);
             InputStream file = new FileInputStream(new File(app.getFilesDir(), "cats/s0.webp"))) {
            assertArrayEquals(IOUtils.toByteArray(file), IOUtils.toByteArray(shared));
        }
    }

    @Test
    public void aFreeUserSavesAStickerAfterARewardAd() {
        // Adds one ad model so the reward flow has an ad to show.
        AdsManager.getInstance().addAdModel(new AdModel("test", "app", "banner", "popup", "reward", "open", 1));
        // A free user's download of sticker 1 only opens the unlock dialog; nothing is saved yet.
        click(viewSticker(1).findViewById(R.id.btn_download));
        assertFalse(saved("s1.webp").exists());

        // Watching the ad is what saves the file.
        click(latestAlert().findViewById(R.id.btn_watch_ad));
        assertTrue(saved("s1.webp").length() > 0);
        // The toast appends the folder name /stickerdl to the success text.
        assertEquals(screen.getString(R.string.sticker_export_success) + "/stickerdl", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportAndDownloadAreForPremiumUsers() throws Exception {
        // Export by a free user shows the need_premium dialog and saves nothing.
        click(screen.findViewById(R.id.btn_export));
        AlertDialog goPremium = latestAlert();
        assertEquals(screen.getString(R.string.need_premium),
                ((android.widget.TextView) goPremium.findViewById(android.R.id.message)).getText().toString());
        assertFalse(saved("s0.webp").exists());

        // Opens the premium screen and reports a successful purchase through PremiumTest's helper,
        // then reopens the pack screen so it reads the premium state, which hides the crown.
        Robolectric.buildActivity(PremiumActivity.class).setup();
        PremiumTest.reportPurchase(com.android.billingclient.api.BillingClient.BillingResponseCode.OK);
        open();
        assertEquals(View.GONE, screen.findViewById(R.id.img_crown).getVisibility());

        click(screen.findViewById(R.id.btn_export));
        // Export saves each of the three stickers, s0 to s2.
        for (int i = 0; i < 3; i++) {
            assertTrue(saved("s" + i + ".webp").length() > 0);
        }
        assertEquals(screen.getString(R.string.pack_export_success) + "/stickerdl", ShadowToast.getTextOfLatestToast());

        // A premium user's download is saved at once, without the unlock dialog.
        click(viewSticker(2).findViewById(R.id.btn_download));
        // A single download is saved with a .png name, while the export keeps the .webp names.
        assertTrue(saved("s2.png").length() > 0);
    }
}
