/*
 * Background IntentService that fetches an encrypted sticker pack archive over HTTP and turns
 * downloaded archives into stored packs. Intents built by startDownload or startUnpack are handled
 * one at a time in onHandleIntent, which must set notificationManager before any notification is
 * shown. A download streams into files/<id>/encrypt.zip while updating a single notification.
 * unpackDownloadedPacks then scans every directory in the files dir, and unpackPack unzips each
 * archive, decrypts its images, parses pack.json and inserts the pack through DBProxy. isInside
 * keeps each path built from an identifier or sticker name under its base directory.
 */
package com.elterix.sticker.maker.worker;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.JsonReader;

import androidx.core.app.NotificationCompat;

import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.model.CustomPack;
import com.elterix.sticker.maker.model.Sticker;
import com.elterix.sticker.maker.model.StickerPack;
import com.elterix.sticker.maker.secu.SecuLib;
import com.elterix.sticker.maker.ui.activity.MainActivity;
import com.elterix.sticker.maker.util.UnzipUtil;
import com.elterix.sticker.maker.util.whatsapp.ContentFileParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DownloadService extends IntentService {

    /**
     * Created by showDownloadNotification and reused by downloadPack for progress and final text,
     * so one notification entry changes over the whole download.
     */
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * On API 26 and later the channel has to exist before a notification can be posted to
     * channelId.
     */
    private void showDownloadNotification() {
        String channelId = "sticker_channel_id";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "sticker_channel", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager channelManager = getSystemService(NotificationManager.class);
            channelManager.createNotificationChannel(channel);
        }

        // 创建一个Intent，以便用户点击通知时能够打开应用
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 构建通知
        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.download_sticker))
                .setContentText(getString(R.string.downloading))
                .setContentIntent(pendingIntent);
        // Id 1000 is reused for every later update, so progress, success and failure all replace
        // this same notification.
        notificationManager.notify(1000, notificationBuilder.build());
    }

    /**
     * Decrypts each file whose name ends in webp or png from the extracted encrypt directory into
     * its parent, the pack directory, where unpackPack later looks for sticker and tray files.
     * Files already present there are skipped. The first IOException stops the loop and returns
     * false, so the pack is not inserted.
     */
    private boolean copyStickerImages(File downloadDirectory) {

        File baseDir = downloadDirectory.getParentFile();
        for (File photo : downloadDirectory.listFiles()) {
            try {
                if(photo.getName().endsWith("webp") || photo.getName().endsWith("png")) {
                    File packPhoto = new File(baseDir, photo.getName());
                    if(!packPhoto.exists()) {
                        SecuLib.decryptFile(photo, packPhoto);
                    }
                }
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Downloads <decrypted base URL><id>/encrypt.zip into files/<id>/encrypt.zip, then unpacks it.
     * Any IOException, including a rejected identifier, switches the notification to the failure
     * text.
     */
    private void downloadPack(String packIdentify) {
        String dlWebsite = SecuLib.decrypt(getString(R.string.dl_website));
        String downloadUrl = dlWebsite + packIdentify +"/encrypt.zip";
        // 显示通知
        showDownloadNotification();

        // 下载文件
        try {
            File downloadDir = new File(getFilesDir(), packIdentify);
            // Rejects identifiers that resolve outside the files directory, for example ../x,
            // before anything is created or written.
            if (!isInside(getFilesDir(), downloadDir)) {
                throw new IOException("Invalid pack identifier: " + packIdentify);
            }
            if (!downloadDir.exists()) downloadDir.mkdir();

            URL url = new URL(downloadUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            File outputFile = new File(getFilesDir(), packIdentify +"/encrypt.zip");
            FileOutputStream fileOutput = new FileOutputStream(outputFile);
            InputStream inputStream = urlConnection.getInputStream();
            long fileLength = urlConnection.getContentLength();
            byte[] buffer = new byte[1024];
            long total = 0;
            int len;
            int progress = 0;
            long oldTime = System.currentTimeMillis();

            while ((len = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, len);
                total += len;

                // 计算并更新下载进度
                progress = (int) (total * 100 / fileLength);
                long now = System.currentTimeMillis();
                // Throttles updates to at most one every 300 ms, so the notification manager is
                // not hit on every 1 KB read.
                if ((now - oldTime) >= 300) {
                    oldTime = now;
                    // Without a content length the bar is indeterminate.
                    notificationBuilder.setProgress(100, progress, fileLength <= 0);
                    notificationManager.notify(1000, notificationBuilder.build());
                }
            }

            fileOutput.close();
            inputStream.close();

            // Unpacking runs only after both streams are closed, so the zip is complete on disk.
            unpackDownloadedPacks();
            // 显示下载完成通知
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 3000);
            // A max and progress of zero with indeterminate false removes the bar before the
            // completion text is shown.
            notificationBuilder.setProgress(0, 0, false);
            notificationBuilder.setContentTitle(getString(R.string.download_complete))
                    .setContentText(getString(R.string.download_success));
            notificationManager.notify(1000, notificationBuilder.build());

        } catch (IOException e) {
            e.printStackTrace();
            notificationBuilder.setProgress(0, 0, false);
            notificationBuilder.setContentTitle(getString(R.string.download_fail))
                    .setContentText(getString(R.string.file_download_fail));
            notificationManager.notify(1000, notificationBuilder.build());
        }
    }

    /**
     * Walks every subdirectory of the files dir, not just the pack just downloaded, so archives
     * left from earlier runs are retried. unpackPack skips packs already in the database or
     * already extracted.
     */
    private void unpackDownloadedPacks() {
        // check all pack archieve, and unpack them
        File[] files = getFilesDir().listFiles();
        for (File dir : files) {
            if (dir.isDirectory()) {
                String identify = dir.getName();
                unpackPack(identify);
            }
        }
    }

    /**
     * Compares canonical paths with a separator appended to base, so a base of /files/a does not
     * match /files/ab. The .. segments and symlinks are resolved first, the base directory itself
     * is rejected, and an IOException while resolving also rejects.
     */
    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean isFileNonEmpty(String filePath) {
        File file = new File(filePath);
        if(file.exists() && file.length() != 0) return true;
        return false;
    }

    /**
     * Joins the file's lines without separators. A missing or unreadable file gives an empty
     * string rather than null.
     */
    public static String readFileContents(Context context, String filePath) {
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            File file = new File(filePath);
            if (file.exists()) {
                inputStream = new FileInputStream(file);
                inputStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(inputStreamReader);

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                inputStreamReader.close();
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * The action string and extra key must match the ones onHandleIntent checks.
     */
    public static void startDownload(Context context, String packIdentify) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.sticker.download");
        intent.putExtra("extra_pack_identify", packIdentify);
        context.startService(intent);
    }

    public static void startUnpack(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("com.sticker.unpack");
        context.startService(intent);
    }

    /**
     * Turns files/<id>/encrypt.zip into a stored pack. It does nothing if the pack is already in
     * the database, if the archive is missing or empty, or if the encrypt directory already
     * exists, so an archive is extracted at most once.
     */
    private void unpackPack(String packIdentify) {
        // 解压文件
        DBProxy db = DBProxy.getInstance();
        if(db.packExists(packIdentify)) return;

        File packDir = new File(getFilesDir(), packIdentify);
        File packFile = new File(packDir, "encrypt.zip");
        File unpackDir = new File(packDir, "encrypt");
        if(packFile.exists() && packFile.length() > 0 && !unpackDir.exists()) {
            try {
                // Extracts into the pack directory; the steps below then read the archive's
                // contents from the encrypt subdirectory.
                UnzipUtil.unzip(packFile.getCanonicalPath(), packDir.getCanonicalPath());
                if (copyStickerImages(unpackDir)) {
                    File packMeta = new File(unpackDir, "pack.json");
                    if (readFileContents(this, packMeta.getAbsolutePath()) != null) {
                        FileInputStream input = new FileInputStream(packMeta);
                        JsonReader jsonReader = new JsonReader(new InputStreamReader(input));
                        // ContentFileParser builds the CustomPack, including its StickerPack and
                        // sticker list, from pack.json.
                        CustomPack pack = ContentFileParser.parse(jsonReader);
                        jsonReader.close();
                        StickerPack stickerPack = pack.stickerPack;
                        List<Sticker> stickers = stickerPack.getStickers();

                        int counter = 0;
                        for (Sticker sticker : stickers) {
                            if (isInside(packDir, new File(packDir, sticker.name))
                                    && isFileNonEmpty(packDir.getAbsolutePath() + "/" + sticker.name)) {
                                counter++;
                            }
                        }
                        // The pack is saved only when its tray image resolves inside the pack
                        // directory and exists with a non-zero size after decryption.
                        if(isInside(packDir, new File(packDir, stickerPack.trayImageFile))
                                && isFileNonEmpty(packDir.getAbsolutePath() + "/" + stickerPack.trayImageFile)) {
                            /* 托盘图片已解压，保存贴纸包 */
                            DBProxy.getInstance().insertPack(pack);
                        }
                    }
                }
            } catch (IOException | IllegalStateException e) {
                // A corrupt archive or pack.json skips this pack instead of crashing the service
                // thread.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Assigned on every intent before either action runs, because showDownloadNotification and
        // the progress updates use it directly.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with a null or unknown action are ignored.
            if ("com.sticker.unpack".equals(action)) {
                unpackDownloadedPacks();
            } else if ("com.sticker.download".equals(action)) {
                String packIdentify = intent.getStringExtra("extra_pack_identify");
                downloadPack(packIdentify);
            }
        }
    }
}
