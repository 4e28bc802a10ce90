/*
 * Checks a cold start from the manifest's launcher intent. The intent must name MainActivity, home
 * must show its banner while the pack database is empty, and start-up must request the unpack
 * service.
 */
package com.elterix.sticker.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app starts and the launcher opens home. */
public class StartTest extends AppTestCase {

    @Test
    public void launcherOpensHomeWithTheEmptyBanner() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Settles so start-up work, including the service request, has run before the checks.
        settle();

        assertEquals(View.VISIBLE, home.findViewById(R.id.app_banner).getVisibility());
        assertTrue(DBProxy.getInstance().getAllPacks().isEmpty());
        // Packs downloaded before but not unpacked yet are unpacked at start.
        assertEquals("com.sticker.unpack", shadowOf(app).getNextStartedService().getAction());
    }
}
