/*
 * Runs a QR code download end to end against a local StubServer started once for the class, and
 * checks how the download service treats unknown packs and broken archives. scan clicks the QR
 * button on MainActivity, builds the QRScanActivity it requested, feeds the camera a generated
 * preview frame holding the code, hands the scanner's result back to the home screen and returns
 * the service that screen started. Tests call DownloadService.onHandleIntent directly and then
 * read the database, the files, the notification with id 1000 and the home list.
 */
package com.elterix.sticker.maker.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elterix.sticker.maker.AppTestCase;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.ui.activity.MainActivity;
import com.elterix.sticker.maker.ui.activity.QRScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

/** A pack downloaded by QR code, and the rules its download rests on. */
public class QrDownloadTest extends AppTestCase {

    @BeforeClass
    public static void serverUp() throws Exception {
        StubServer.start();
    }

    /** Scans the QR code of text with the scanner screen, as the camera would see it. */
    private Intent scan(MainActivity home, String text) throws Exception {
        // Clears earlier started services so the returned one comes from this scan alone.
        shadowOf(app).clearStartedServices();
        click(home.findViewById(R.id.btn_qr));
        // The scanner is started for a result; its request intent is reused to build the scanner
        // and to route the result back.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(QRScanActivity.class.getName(), request.intent.getComponent().getClassName());
        QRScanActivity scanner = Robolectric.buildActivity(QRScanActivity.class, request.intent).setup().get();
        // Reaches the scanner's camera through the private codeScanner field so the preview size
        // can match the frame built below.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "codeScanner"), "camera");
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);

        // A 240 by 240 code, placed in the left part of a 320 by 240 frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // YUV 4:2:0 layout: 320*240 = 76800 luminance bytes plus half that again for chroma,
        // 115200 bytes in all.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                // Fills only the luminance plane: 0 where the code has a dark module, 255
                // elsewhere, including the 80 columns right of the code; chroma bytes stay 0.
                frame[y * 320 + x] = (byte) (x < 240 && code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        settle();
        // A decoded code finishes the scanner with its result set.
        assertTrue(scanner.isFinishing());
        Intent result = shadowOf(scanner).getResultIntent();
        // Delivers the scanner's result to the home screen as if the scanner had returned.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, result);
        settle();
        // Null when the home screen started no service, as for a pack already stored.
        return shadowOf(app).getNextStartedService();
    }

    private DownloadService service() {
        // The service is only created; tests handle intents by calling onHandleIntent themselves,
        // on the test thread.
        return Robolectric.buildService(DownloadService.class).create().get();
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
    }

    @Test
    public void aScannedPackIsDownloadedStoredAndListed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent download = scan(home, "https://localhost:8443/pack/sample_pack");
        // The last path segment of the scanned uri becomes the pack identifier.
        assertEquals("sample_pack", download.getStringExtra("extra_pack_identify"));
        service().onHandleIntent(download);
        settle();

        assertEquals("Sample pack", DBProxy.getInstance().getPack("sample_pack").stickerPack.name);
        // The tray and all three sticker files must exist and be non-empty.
        for (String name : new String[]{"tray.png", "sticker_1.webp", "sticker_2.webp", "sticker_3.webp"}) {
            assertTrue(name, new File(app.getFilesDir(), "sample_pack/" + name).length() > 0);
        }
        assertEquals(app.getString(R.string.download_complete), notification().extras.getString(Notification.EXTRA_TITLE));
        RecyclerView list = home.findViewById(R.id.rv_pack);
        assertEquals("Sample pack", ((TextView) list.getChildAt(0).findViewById(R.id.tv_pack_title)).getText().toString());

        // Scanning the same pack again starts no service and shows the pack_exist toast.
        assertNull(scan(home, "https://localhost:8443/pack/sample_pack"));
        assertEquals(app.getString(R.string.pack_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownPackIsNotStored() {
        // An identifier the server does not know: nothing is stored and the notification reports
        // failure.
        service().onHandleIntent(new Intent("com.sticker.download").putExtra("extra_pack_identify", "no_such_pack"));

        assertNull(DBProxy.getInstance().getPack("no_such_pack"));
        assertEquals(app.getString(R.string.download_fail), notification().extras.getString(Notification.EXTRA_TITLE));
    }

    /** Puts a downloaded archive holding these entries where the unpack step looks for it. */
    private void archive(String pack, String... entries) throws Exception {
        File folder = new File(app.getFilesDir(), pack);
        folder.mkdirs();
        // The archive is named encrypt.zip inside the pack's folder.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "encrypt.zip")))) {
            // Entries alternate name then content, so an odd count throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes("UTF-8"));
            }
        }
    }

    @Test
    public void unpackingRefusesBrokenArchives() throws Exception {
        // Pack json template with %s for the identifier; it names tray.png and one sticker a.webp.
        String packJson = "{\"identifier\":\"%s\",\"name\":\"N\",\"publisher\":\"P\",\"tray_image_file\":\"tray.png\","
                + "\"image_data_version\":\"1\",\"stickers\":[{\"image_file\":\"a.webp\",\"emojis\":[]}]}";
        // This archive lacks tray.png, so no pack is stored.
        archive("no_tray", "encrypt/pack.json", String.format(packJson, "no_tray"), "encrypt/a.webp", "x");
        service().onHandleIntent(new Intent("com.sticker.unpack"));
        assertNull(DBProxy.getInstance().getPack("no_tray"));

        // A broken pack.json, or an archive cut short by a failed download, is skipped.
        archive("broken", "encrypt/pack.json", "{\"identifier\": [", "encrypt/tray.png", "x");
        archive("cut", "encrypt/pack.json", String.format(packJson, "cut"), "encrypt/tray.png", "x");
        // Truncating to 100 bytes cuts the archive short and loses its end.
        try (RandomAccessFile cut = new RandomAccessFile(new File(app.getFilesDir(), "cut/encrypt.zip"), "rw")) {
            cut.setLength(100);
        }
        // After one unpack pass neither the broken nor the cut pack is stored.
        service().onHandleIntent(new Intent("com.sticker.unpack"));
        assertNull(DBProxy.getInstance().getPack("broken"));
        assertNull(DBProxy.getInstance().getPack("cut"));
    }
}
