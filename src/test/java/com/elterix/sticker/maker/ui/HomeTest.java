/*
 * Tests of the home screen: the pack list and how its rows show, creating a pack through the add,
 * info and confirm dialogs, and the import choice that opens the website in a browser or in an
 * in-app web view. Packs are stored before or after home() builds MainActivity, and results are
 * read from the list rows, from the database through DBProxy, and from the intents the screen
 * starts. The recreate test rebuilds the activity with a dialog open and checks that the dialog's
 * fragment does not come back.
 */
package com.elterix.sticker.maker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elterix.sticker.maker.AppTestCase;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.model.CustomPack;
import com.elterix.sticker.maker.ui.activity.MainActivity;
import com.elterix.sticker.maker.ui.activity.PackDetailActivity;
import com.elterix.sticker.maker.ui.activity.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Home lists the packs, creates one, and finds packs on the website. */
public class HomeTest extends AppTestCase {

    private MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return home;
    }

    private static String title(RecyclerView list, int position) {
        // The child index equals the list position only while the list is unscrolled.
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_pack_title)).getText().toString();
    }

    @Test
    public void listsPacksNewestFirstAndOpensTheTappedOne() throws Exception {
        storePack("older", "Older", 0, false);
        // Stored second, so it is listed first; the last argument set to true is what makes this
        // row show the play icon.
        storePack("newer", "Newer", 0, true);
        MainActivity home = home();

        RecyclerView list = home.findViewById(R.id.rv_pack);
        // The empty-state banner is hidden as soon as any pack exists.
        assertEquals(View.GONE, home.findViewById(R.id.app_banner).getVisibility());
        assertEquals("Newer", title(list, 0));
        assertEquals("Older", title(list, 1));
        View newer = list.getChildAt(0);
        // Tester is the author that storePack writes.
        assertEquals("Tester", ((TextView) newer.findViewById(R.id.tv_pack_author)).getText().toString());
        assertEquals(View.VISIBLE, newer.findViewById(R.id.icplay).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.icplay).getVisibility());
        // The tray image was found, so the empty placeholder is gone.
        assertEquals(View.GONE, newer.findViewById(R.id.img_empty).getVisibility());

        click(newer);
        Intent opened = nextStarted(home);
        assertEquals(PackDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("newer", opened.getStringExtra("extra_pack_identify"));
    }

    @Test
    public void aRecycledRowOfAPackWithoutTrayShowsThePlaceholder() throws Exception {
        // Eight packs without a tray are stored first, so with newest first they end up at the
        // bottom of the list.
        for (int i = 0; i < 8; i++) {
            storePack("bare" + i, "Bare " + i, 0, false);
            new File(app.getFilesDir(), "bare" + i + "/tray.png").delete();
        }
        for (int i = 0; i < 8; i++) {
            storePack("tray" + i, "Tray " + i, 0, false);
        }
        RecyclerView list = home().findViewById(R.id.rv_pack);
        // Sixty scrolls of 40 pixels each (2400 pixels) reach the end of the list.
        for (int i = 0; i < 60; i++) {
            list.scrollBy(0, 40);
        }
        settle();

        View last = list.getChildAt(list.getChildCount() - 1);
        // The oldest pack is at the bottom of the newest-first order.
        assertEquals("Bare 0", ((TextView) last.findViewById(R.id.tv_pack_title)).getText().toString());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean bare = ((TextView) row.findViewById(R.id.tv_pack_title)).getText().toString().startsWith("Bare");
            assertEquals(bare ? View.VISIBLE : View.GONE, row.findViewById(R.id.img_empty).getVisibility());
            // Rows reused from tray packs must have both the tray image and the placeholder reset;
            // otherwise a bare row would show a stale tray.
            assertEquals(bare, ((ImageView) row.findViewById(R.id.img_tray)).getDrawable() == null);
        }
    }

    /** A rotation while a dialog is open rebuilds the screen; the rebuilt dialog closes. */
    @Test
    public void aRecreatedHomeClosesTheDialogItHadOpen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        String[] tags = {"add_pack", "pack_info", "confirm"};
        // Parallel to tags: 0 means btn_create alone opens that dialog, and any other id is the
        // button to press next in the dialog that btn_create opened.
        int[] choices = {0, R.id.btn_create_pack, R.id.btn_import};
        for (int i = 0; i < tags.length; i++) {
            click(controller.get().findViewById(R.id.btn_create));
            if (choices[i] != 0) {
                click(latestAlert().findViewById(choices[i]));
            }
            assertTrue(tags[i], controller.get().getSupportFragmentManager().findFragmentByTag(tags[i]) != null);
            // Recreating the activity rebuilds it as a rotation does; the dialog fragment with the
            // tag must not be restored.
            controller.recreate();
            settle();
            assertNull(tags[i], controller.get().getSupportFragmentManager().findFragmentByTag(tags[i]));
        }
    }

    @Test
    public void createStoresThePackAndOpensItsScreen() {
        MainActivity home = home();
        click(home.findViewById(R.id.btn_create));
        click(latestAlert().findViewById(R.id.btn_create_pack));
        AlertDialog info = latestAlert();
        ((EditText) info.findViewById(R.id.edt_pack_name)).setText("Cats");
        ((EditText) info.findViewById(R.id.edt_pack_author)).setText("Ann");
        click(info, DialogInterface.BUTTON_POSITIVE);

        List<CustomPack> packs = DBProxy.getInstance().getAllPacks();
        assertEquals(1, packs.size());
        CustomPack pack = packs.get(0);
        assertEquals("Cats", pack.stickerPack.name);
        assertEquals("Ann", pack.stickerPack.author);
        // The stored pack's identifier is the same as the CustomPack name, which is generated with
        // the sticker_pack_ prefix, and that name is handed on to the pack screen.
        assertEquals(pack.name, pack.stickerPack.identifier);
        assertTrue(pack.name.startsWith("sticker_pack_"));
        assertEquals(pack.name, nextStarted(home).getStringExtra("extra_pack_identify"));
    }

    @Test
    public void anEmptyAuthorOnlyToasts() {
        MainActivity home = home();
        // On an empty home, the banner opens the same add dialog as the create button.
        click(home.findViewById(R.id.app_banner));
        click(latestAlert().findViewById(R.id.btn_create_pack));
        AlertDialog info = latestAlert();
        ((EditText) info.findViewById(R.id.edt_pack_name)).setText("Cats");
        // The author is left empty, so the positive button only shows a toast; nothing is stored
        // and nothing is started.
        click(info, DialogInterface.BUTTON_POSITIVE);

        assertEquals(home.getString(R.string.please_fill_info), ShadowToast.getTextOfLatestToast());
        assertTrue(DBProxy.getInstance().getAllPacks().isEmpty());
        assertNull(nextStarted(home));
    }

    @Test
    public void theListRefreshesWhenAPackIsStoredElsewhere() throws Exception {
        MainActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.app_banner).getVisibility());

        // The pack is stored after home is already showing, and home refreshes its list without
        // being reopened.
        storePack("downloaded", "Downloaded", 0, false);
        settle();

        assertEquals(View.GONE, home.findViewById(R.id.app_banner).getVisibility());
        assertEquals("Downloaded", title(home.findViewById(R.id.rv_pack), 0));
    }

    private AlertDialog confirmSearch(MainActivity home) {
        click(home.findViewById(R.id.btn_create));
        click(latestAlert().findViewById(R.id.btn_import));
        return latestAlert();
    }

    @Test
    public void importOpensTheWebsiteInTheBrowserAndNeverAskStopsThePrompt() {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.website)));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        // A browser is registered for the website's VIEW intent so that resolving it finds an
        // activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browse, browser);
        MainActivity home = home();

        AlertDialog confirm = confirmSearch(home);
        ((CheckBox) confirm.findViewById(R.id.ckb_ask_show)).setChecked(true);
        click(confirm, DialogInterface.BUTTON_POSITIVE);

        Intent opened = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The website string resolves to this address in this test setup.
        assertEquals("https://localhost:8443/", opened.getDataString());

        // Once never-ask was ticked, the import choice shows no prompt and opens nothing.
        assertNull(confirmSearch(home).findViewById(R.id.ckb_ask_show));
        assertNull(nextStarted(home));
    }

    @Test
    public void withoutABrowserTheWebsiteOpensInTheApp() {
        MainActivity home = home();
        // No browser is registered here, so confirming falls back to the in-app web view.
        click(confirmSearch(home), DialogInterface.BUTTON_POSITIVE);

        Intent opened = nextStarted(home);
        assertEquals(WebviewActivity.class.getName(), opened.getComponent().getClassName());
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, opened).setup().get();
        // The web view is the first child of the activity's content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://localhost:8443/", shadowOf(webView).getLastLoadedUrl());
    }
}
