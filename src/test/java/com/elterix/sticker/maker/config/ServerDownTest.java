/*
 * Starts home and Settings with the stub server stopped. It expects only the bundled 73 stickers
 * and 12 fonts, with no remote extras, and every community button hidden.
 */
package com.elterix.sticker.maker.config;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.elterix.sticker.maker.AppTestCase;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.ui.activity.MainActivity;
import com.elterix.sticker.maker.ui.activity.SettingsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** With the config server down the app still starts. */
public class ServerDownTest extends AppTestCase {

    @BeforeClass
    public static void serverDown() throws Exception {
        // Stopped in class setup, since other test classes start the server in theirs.
        StubServer.stop();
    }

    @Test
    public void homeOpensWithTheBundledPatternsAndSettingsShowsNoLinks() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.app_banner).getVisibility());
        assertEquals(73, DBProxy.getInstance().getAllStickies().size());
        assertEquals(12, DBProxy.getInstance().getAllFonts().size());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // TikTok included, all four link buttons must be gone.
        for (int id : new int[]{R.id.btn_facebook, R.id.btn_shop, R.id.btn_youtube, R.id.btn_tiktok}) {
            assertEquals(View.GONE, settings.findViewById(id).getVisibility());
        }
    }
}
