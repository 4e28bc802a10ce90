package com.elterix.sticker.maker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.model.CustomPack;
import com.elterix.sticker.maker.model.Sticker;
import com.elterix.sticker.maker.model.StickerPack;
import com.elterix.sticker.maker.observable.DataFetchObservable;
import com.otaku.ad.waterfall.AdsManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** What the tests share: the app, background work to wait for, and packs with real files. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * The application Robolectric built for the current test.
     */
    protected final App app = (App) RuntimeEnvironment.getApplication();

    /**
     * The app's start work (config, patterns) is done before a test begins. The process-wide
     * singletons outlive a test's app: FileProvider's roots, the screens earlier tests left
     * observing the packs and the ad models they gave (a new waterfall drops them) are dropped.
     */
    @Before
    public void startWorkDone() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Otherwise activities from earlier tests would still be notified of pack changes.
        DataFetchObservable.getInstance().deleteObservers();
        AdsManager.getInstance().setAdWaterfall(new ArrayList<>());
        // Waits for the start work the App launched.
        settle();
    }

    /**
     * Runs the main looper, its clock moving on, until the AsyncTasks and what they post are done.
     */
    protected static void settle() {
        // AsyncTask's default pool, cast so its active count and queue can be read.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Gives up after 20 s of wall time without failing.
        long end = System.currentTimeMillis() + 20000;
        do {
            // Each round moves the looper clock 50 ms so delayed posts come due. The sleep lets
            // pool threads run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end);
        // What the app delays by a few seconds (progress kept up, then the result) runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static Bitmap square(int side, int background, int shape) {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(shape);
        // A centered circle of radius side/4, e.g. 128 for a 512 square.
        new Canvas(bitmap).drawCircle(side / 2f, side / 2f, side / 4f, paint);
        return bitmap;
    }

    protected File write(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws Exception {
        // Creates the pack folder when it does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 matters for WebP; PNG is lossless and ignores it.
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    /** Stores a pack with a 96x96 tray and `count` 512x512 WebP stickers in its folder. */
    protected CustomPack storePack(String id, String name, int count, boolean animated) throws Exception {
        StickerPack pack = new StickerPack();
        pack.identifier = id;
        pack.name = name;
        pack.author = "Tester";
        pack.imageDataVersion = "1";
        pack.animatedStickerPack = animated;
        File folder = new File(app.getFilesDir(), id);
        pack.trayImageFile = "tray.png";
        // A 96x96 tray, inside the validator's 24 to 512.
        write(new File(folder, "tray.png"), square(96, Color.TRANSPARENT, Color.BLUE), Bitmap.CompressFormat.PNG);
        List<Sticker> stickers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Color.RED + i changes the low byte, so each sticker file differs.
            write(new File(folder, "s" + i + ".webp"), square(512, Color.TRANSPARENT, Color.RED + i), Bitmap.CompressFormat.WEBP);
            stickers.add(new Sticker("s" + i + ".webp", Collections.singletonList("\uD83D\uDE00")));
        }
        pack.setStickers(stickers);
        CustomPack customPack = new CustomPack(id, pack);
        // With count below 3, the pack would not pass StickerPackValidator.
        DBProxy.getInstance().insertPack(customPack);
        return customPack;
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call takes the intent off the queue, so the next call sees the following one.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Settles afterwards so the click's results are ready to assert.
        settle();
    }

    protected static void click(View view) {
        view.performClick();
        settle();
    }
}
