/*
 * Checks the add-to-WhatsApp flow and the app's sticker content provider. install registers a
 * package with a provider whose authority is the package name plus
 * .provider.sticker_whitelist_check, and binds a WhitelistProvider instance to that authority so
 * every query returns one row holding its preset result. addToWhatsapp opens the pack screen and
 * clicks the add button; the tests then check the validation dialog, the toast when no WhatsApp
 * app exists, the enable intent or chooser, the added state, the provider's metadata, sticker and
 * asset queries, and StickerPackValidator's messages.
 */
package com.elterix.sticker.maker.util.whatsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.elterix.sticker.maker.AppTestCase;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.model.StickerPack;
import com.elterix.sticker.maker.ui.activity.PackDetailActivity;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/** A valid pack goes to WhatsApp, which reads it through the sticker provider. */
public class WhatsappTest extends AppTestCase {

    /**
     * Base uri of the app's sticker provider; the tests append metadata/, stickers/ or
     * stickers_asset/ and the pack path.
     */
    private static final String PROVIDER = "content://com.elterix.sticker.maker.stickercontentprovider/";

    /** A WhatsApp app's whitelist provider, answering whether it holds the pack. */
    public static class WhitelistProvider extends ContentProvider {
        /**
         * Value reported by every query in the single result column; set before the instance is
         * registered.
         */
        int result;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One column named result and one row, whatever the uri or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{result});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    /** Installs a WhatsApp app whose whitelist answers result for every pack. */
    private void install(String packageName, int result) {
        ProviderInfo info = new ProviderInfo();
        info.authority = packageName + ".provider.sticker_whitelist_check";
        info.packageName = packageName;
        info.name = WhitelistProvider.class.getName();
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = packageName;
        whatsapp.providers = new ProviderInfo[]{info};
        // Makes the package manager report the package together with its provider.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        WhitelistProvider provider = new WhitelistProvider();
        provider.result = result;
        // Robolectric resolves the authority to this instance, so its preset result reaches the
        // app's queries.
        ShadowContentResolver.registerProviderInternal(info.authority, provider);
    }

    private PackDetailActivity addToWhatsapp(String id) {
        PackDetailActivity screen = Robolectric.buildActivity(PackDetailActivity.class,
                new Intent(app, PackDetailActivity.class).putExtra("extra_pack_identify", id)).setup().get();
        settle();
        click(screen.findViewById(R.id.btn_add_whatsapp));
        return screen;
    }

    @Test
    public void anInvalidPackShowsWhatToFix() throws Exception {
        storePack("cats", "Cats", 2, false);
        addToWhatsapp("cats");
        // A pack of two stickers fails the 3-to-30 rule, and the message names the count.
        assertEquals("A pack needs 3 to 30 stickers, this one has 2",
                ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theIntentGoesOnlyToTheAppsThatLackThePack() throws Exception {
        storePack("cats", "Cats", 3, false);
        PackDetailActivity screen = addToWhatsapp("cats");
        // No WhatsApp at all.
        assertEquals(app.getString(R.string.add_pack_fail_prompt_update_whatsapp), ShadowToast.getTextOfLatestToast());

        // With one app lacking the pack (result 0), the enable intent goes straight to that
        // package.
        install("com.whatsapp", 0);
        click(screen.findViewById(R.id.btn_add_whatsapp));
        Intent enable = nextStarted(screen);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals("com.whatsapp", enable.getPackage());
        assertEquals("cats", enable.getStringExtra("sticker_pack_id"));
        assertEquals("com.elterix.sticker.maker.stickercontentprovider", enable.getStringExtra("sticker_pack_authority"));
        assertEquals("Cats", enable.getStringExtra("sticker_pack_name"));

        // A second app that also lacks the pack turns the intent into a chooser whose target still
        // carries the pack id.
        install("com.whatsapp.w4b", 0);
        click(screen.findViewById(R.id.btn_add_whatsapp));
        Intent chooser = nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("cats", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra("sticker_pack_id"));
    }

    @Test
    public void aPackWhatsappHoldsShowsAsAdded() throws Exception {
        storePack("cats", "Cats", 3, false);
        // Result 1 reports the pack as held, so the screen hides the add button and shows
        // tv_added.
        install("com.whatsapp", 1);
        PackDetailActivity screen = addToWhatsapp("cats");
        assertEquals(View.GONE, screen.findViewById(R.id.btn_add_whatsapp).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_added).getVisibility());
    }

    @Test
    public void theProviderAnswersWhatsappsQueries() throws Exception {
        // The last flag set here makes the metadata report animated_sticker_pack as 1.
        storePack("cats", "Cats", 3, true);
        // The metadata query for one pack returns a row with its identifier, publisher, tray icon
        // name and animated flag.
        try (Cursor metadata = app.getContentResolver().query(Uri.parse(PROVIDER + "metadata/cats"), null, null, null, null)) {
            assertTrue(metadata.moveToFirst());
            assertEquals("cats", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Tester", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_publisher")));
            assertEquals("tray.png", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));
            assertEquals(1, metadata.getInt(metadata.getColumnIndexOrThrow("animated_sticker_pack")));
        }
        try (Cursor stickers = app.getContentResolver().query(Uri.parse(PROVIDER + "stickers/cats"), null, null, null, null)) {
            // One row per sticker, in order, so the last row is s2.webp.
            assertEquals(3, stickers.getCount());
            stickers.moveToLast();
            assertEquals("s2.webp", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
        }
        // The asset uri must stream exactly the bytes of the stored file.
        try (InputStream sticker = app.getContentResolver().openInputStream(Uri.parse(PROVIDER + "stickers_asset/cats/s2.webp"));
             InputStream file = new FileInputStream(new File(app.getFilesDir(), "cats/s2.webp"))) {
            assertArrayEquals(IOUtils.toByteArray(file), IOUtils.toByteArray(sticker));
        }
    }

    @Test
    public void theValidatorRefusesWrongSizesAndIdentifiers() throws Exception {
        StickerPack pack = storePack("cats", "Cats", 3, false).stickerPack;
        // Overwrites s1.webp with an image from square(256, ...), which fails the 512x512 rule,
        // and the message names the file.
        write(new File(app.getFilesDir(), "cats/s1.webp"), square(256, Color.TRANSPARENT, Color.RED), Bitmap.CompressFormat.WEBP);
        assertEquals("Sticker s1.webp must be 512x512 pixels",
                assertThrows(IllegalStateException.class, () -> StickerPackValidator.validate(app, pack)).getMessage());

        // An identifier holding slashes and dots is refused; only the start of the message is
        // checked.
        pack.identifier = "cats/../dogs";
        assertTrue(assertThrows(IllegalStateException.class, () -> StickerPackValidator.validate(app, pack))
                .getMessage().startsWith("The pack identifier may hold only"));
    }
}
