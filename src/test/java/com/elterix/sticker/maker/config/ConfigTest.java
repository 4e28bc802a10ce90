/*
 * Checks what the start-up fetches from the stub server leave behind. These are the community
 * links Settings shows or hides, and the bundled and remote pattern stickers and fonts copied into
 * filesDir and registered in the database. A separate MockWebServer then feeds PreConfigFetcher a
 * response missing a section, and no link may be applied.
 */
package com.elterix.sticker.maker.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.elterix.sticker.maker.AppTestCase;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.external.canvaseditor.custom.PatternTask;
import com.elterix.sticker.maker.external.canvaseditor.custom.Sticky;
import com.elterix.sticker.maker.ui.activity.SettingsActivity;
import com.elterix.sticker.maker.util.SharedPreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubserver.StubServer;

/** At start the remote config and patterns arrive; Settings shows the links. */
public class ConfigTest extends AppTestCase {

    @BeforeClass
    public static void serverUp() throws Exception {
        // Up before the class so the app's start work finds the config and the remote patterns.
        StubServer.start();
    }

    @Test
    public void settingsShowsTheCommunityLinksTheConfigHolds() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_shop).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_youtube).getVisibility());
        // The config's TikTok link is empty.
        assertEquals(View.GONE, settings.findViewById(R.id.btn_tiktok).getVisibility());
        click(settings.findViewById(R.id.btn_facebook));
        Intent opened = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The stub server's config points the Facebook link at localhost:8443.
        assertEquals("https://localhost:8443/community/facebook", opened.getDataString());
    }

    @Test
    public void patternsAreCopiedAndRegisteredOnceEach() {
        assertTrue(new File(app.getFilesDir(), "sticky/m01.png").length() > 0);
        assertTrue(new File(app.getFilesDir(), "font/monoton.ttf").length() > 0);
        File remote = new File(app.getFilesDir(), "sticky/remote01.png");
        assertTrue(remote.length() > 0);
        assertTrue(new File(app.getFilesDir(), "font/remote_mono.ttf").length() > 0);
        // 73 bundled stickers and 12 fonts, and one of each from the server.
        assertEquals(74, DBProxy.getInstance().getAllStickies().size());
        assertEquals(13, DBProxy.getInstance().getAllFonts().size());
        Sticky remoteSticky = DBProxy.getInstance().getStickiesByGroup(7).get(0);
        assertEquals(remote.getAbsolutePath(), remoteSticky.getPath());
        assertEquals(1, remoteSticky.getLockLevel());

        // A second run must not grow either count, so rerunning adds no duplicates.
        new PatternTask(app).execute();
        settle();
        assertEquals(74, DBProxy.getInstance().getAllStickies().size());
        assertEquals(13, DBProxy.getInstance().getAllFonts().size());
    }

    @Test
    public void aResponseMissingASectionAppliesNeither() throws Exception {
        // Clears the stored community config first, so a link saved by the start-up fetch cannot
        // make hasFacebook true.
        SharedPreferenceUtil.getInstance().putString("community_config", "");
        try (MockWebServer server = new MockWebServer()) {
            // The body carries only community_config, without the other section, so the whole
            // response must be ignored.
            server.enqueue(new MockResponse().setBody("{\"community_config\":{\"facebook\":\"https://example.org\"}}"));
            // Aimed at the mock server; leaving the try block shuts it down after settle.
            new PreConfigFetcher(app, server.url("/").toString()).execute();
            settle();
        }
        assertFalse(ConfigManager.getInstance().hasFacebook());
    }
}
