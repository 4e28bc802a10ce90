/*
 * Sets up the app's libraries once per process as the Application starts, then starts background
 * work. Preference storage, SecuLib and the database are prepared before the steps that use them:
 * database queries read the VIP flag from preferences, and both the config fetch and the GIPHY key
 * go through SecuLib. The config fetch runs on a thread pool and returns at once, so onCreate does
 * not wait for it.
 */
package com.elterix.sticker.maker;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.giphy.sdk.ui.Giphy;
import com.elterix.sticker.maker.config.ConfigManager;
import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.external.canvaseditor.custom.PatternTask;
import com.elterix.sticker.maker.purchase.MyBillingManager;
import com.elterix.sticker.maker.secu.SecuLib;
import com.elterix.sticker.maker.util.SharedPreferenceUtil;
import com.elterix.sticker.maker.worker.DownloadService;
import com.onesignal.OneSignal;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        SharedPreferenceUtil.getInstance().init(this);
        SecuLib.init();
        DBProxy.getInstance().init(this);

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId(getString(R.string.onesignal_id));
        // The GIPHY key is kept encrypted in a string resource and is decrypted by SecuLib before
        // being passed on.
        Giphy.INSTANCE.configure(this, SecuLib.decrypt(getString(R.string.giphy)), false);

        // Remote config, the sticker and font patterns, packs downloaded but not yet unpacked,
        // and the store connection.
        ConfigManager.getInstance().fetchConfigs(this);
        new PatternTask(this).execute();
        DownloadService.startUnpack(this);
        MyBillingManager.getInstance().init(this);

    }
}
