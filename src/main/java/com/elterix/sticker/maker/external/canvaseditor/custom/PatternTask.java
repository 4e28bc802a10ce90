/*
 * Seeds the local sticker and font catalog on a background thread. doInBackground first copies the
 * bundled sticky and font asset folders into the app's files directory. It then inserts a fixed
 * list of Sticky and Fonty records that point at those copied paths. Last, it POSTs to a remote
 * endpoint whose JSON lists more items, downloads each missing file into the same folders, and
 * inserts its record. All records go through the DBProxy singleton with absolute paths under
 * getFilesDir(), and I/O, network and JSON failures are printed rather than rethrown.
 */
package com.elterix.sticker.maker.external.canvaseditor.custom;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.secu.SecuLib;
import com.elterix.sticker.maker.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatternTask extends AsyncTask<Void, Void, Void> {
    /**
     * Used for the asset manager, the files directory and the signature hash sent with the remote
     * request, and held for as long as the task lives.
     */
    private Context context;

    public PatternTask(Context context) {
        this.context = context;
    }

    /**
     * Byte-for-byte copy in 1 KB chunks. An IOException part way through deletes the partial file,
     * so copyAssetDir copies it again on the next run. The streams are not closed when an
     * exception is thrown.
     */
    private static void copyAsset(Context context, String assetPath, String targetFileName) {
        try {
            InputStream inputStream = context.getAssets().open(assetPath);
            File outputFile = new File(context.getFilesDir(), targetFileName);

            // FileOutputStream creates or truncates the target but does not create parent folders,
            // so copyAssetDir makes the target directory before calling this.
            OutputStream outputStream = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }

            inputStream.close();
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            new File(context.getFilesDir(), targetFileName).delete();
        }
    }

    /**
     * Copies each entry listed under assetDir to the same name under getFilesDir()/targetDir, so
     * asset "sticky" entry m01.png becomes filesDir/sticky/m01.png. Names whose target already
     * exists are skipped, so a rerun copies only what is missing and never overwrites an existing
     * copy. A null listing copies nothing, and an IOException from list() ends the method before
     * any copy.
     */
    public static void copyAssetDir(Context context, String assetDir, String targetDir) {
        try {
            String[] list = context.getAssets().list(assetDir);
            if (list != null) {
                File directory = new File(context.getFilesDir(), targetDir);
                // Creating the folder here lets copyAsset open its output file directly.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                for (String filename : list) {
                    String targetFileName = targetDir + "/" + filename;
                    File file = new File(context.getFilesDir(), targetFileName);
                    // This also skips an asset whose name matches a file already downloaded into
                    // the same folder by insertRemoteItems.
                    if (!file.exists()) {
                        copyAsset(context, assetDir + "/" + filename, targetFileName);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the remote list and walks "sticky" and then "fonty". For each entry it downloads the
     * file only when no local file of that name exists, then inserts a record with the local
     * absolute path. Both arrays are read before either loop, so a response missing either key
     * inserts nothing. A bad entry part way through stops the method there and leaves earlier
     * entries inserted, and a null response from fetchPatterns skips everything.
     */
    private void insertRemoteItems() {
        try {
            JSONObject jsonObject = fetchPatterns();
            if (jsonObject != null) {
                JSONArray stickyArray = jsonObject.getJSONArray("sticky");
                JSONArray fontyArray = jsonObject.getJSONArray("fonty");

                for (int i = 0; i < stickyArray.length(); i++) {
                    JSONObject stickyObject = stickyArray.getJSONObject(i);
                    String filePath = stickyObject.getString("filePath");
                    int group = stickyObject.getInt("group");
                    int isPremium = stickyObject.getInt("isPremium");

                    // The local name is only the last path segment of the URL, so two URLs ending
                    // in the same file name share one local file and the second is not downloaded.
                    String fileName = "sticky/" + fileNameFromUrl(filePath);
                    File file = new File(context.getFilesDir(), fileName);

                    if (!file.exists()) {
                        FileUtils.downloadFile(filePath, file.getAbsolutePath());
                    }

                    // The record is inserted whether the file was already present or was just
                    // downloaded.
                    Sticky sticky = new Sticky(file.getAbsolutePath(), group, isPremium);
                    DBProxy.getInstance().insertSticky(sticky);
                }

                // Font entries carry no group, only the premium flag.
                for (int i = 0; i < fontyArray.length(); i++) {
                    JSONObject fontyObject = fontyArray.getJSONObject(i);
                    String filePath = fontyObject.getString("filePath");
                    int isPremium = fontyObject.getInt("isPremium");

                    String fileName = "font/" + fileNameFromUrl(filePath);
                    File file = new File(context.getFilesDir(), fileName);

                    if (!file.exists()) {
                        FileUtils.downloadFile(filePath, file.getAbsolutePath());
                    }

                    Fonty fonty = new Fonty(file.getAbsolutePath(), isPremium);
                    DBProxy.getInstance().insertFont(fonty);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String fileNameFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();

        if (path != null) {
            int lastSlashIndex = path.lastIndexOf('/');
            if (lastSlashIndex != -1 && lastSlashIndex < path.length() - 1) {
                return path.substring(lastSlashIndex + 1);
            }
        }

        return null;
    }

    /**
     * Sends token and sign from SecuLib as a JSON body, POSTs it with OkHttp and parses the whole
     * response body as one JSON object. execute() blocks, so this has to run off the main thread,
     * as it does from doInBackground. Returns null when the call throws or the body does not parse
     * as a JSON object.
     */
    private JSONObject fetchPatterns() {
        String url = "https://" + SecuLib.getSignature() + "/sticker-maker/patterns.php";
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("token", SecuLib.encryptWithTimestamp());
            jsonRequest.put("sign", SecuLib.getSignatureHash(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRequest.toString());
        // A new client is built on every call.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).post(body).build();

        try {
            Response response = client.newCall(request).execute();
            String jsonResponse = response.body().string();
            return new JSONObject(jsonResponse);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts one Fonty for each of the 12 bundled font files. The paths must match the names
     * copyAssetDir copied from the font asset folder. The second argument is the premium flag,
     * passed in the same place as in insertRemoteItems. The records are inserted on every run of
     * the task.
     */
    private void insertFonts() {
        ArrayList<Fonty> fonties = new ArrayList<>();
        fonties.add(new Fonty(this.context.getFilesDir() + "/font/archivo_black.ttf", 0));
        fonties.add(new Fonty(this.context.getFilesDir() + "/font/bungee_inline.ttf", 1));
        fonties.add(new Fonty(this.context.getFilesDir() + "/font/frijole.ttf", 0));
        fonties.add(new Fonty(this.context.getFilesDir() + "/font/faster_one.ttf", 1));
        fonties.add(new Fonty(this.context.getFilesDir() + "/font/monoton.ttf", 0));
        fonties.add(new Fonty(this.context.getFilesDir() + "/font/megrim.ttf", 1));
        fonties.add(new Fonty(this.context.getFilesDir() + "/font/calligraffitti.ttf", 0));
        fonties.add(new Fonty(this.context.getFilesDir() + "/font/catamaran.ttf", 1));
        fonties.add(new Fonty(this.context.getFilesDir() + "/font/luckiest_guy.ttf", 0));
        fonties.add(new Fonty(this.context.getFilesDir() + "/font/monofett.ttf", 1));
        fonties.add(new Fonty(this.context.getFilesDir() + "/font/vast_shadow.ttf", 0));
        fonties.add(new Fonty(this.context.getFilesDir() + "/font/advent_pro_medium.ttf", 0));

        for (Fonty fonty : fonties) {
            DBProxy.getInstance().insertFont(fonty);
        }
    }

    /**
     * Inserts the bundled stickers, grouped by file-name prefix: m is 0, c is 1, a is 2, p is 4, x
     * is 7 and f is 3. The third argument is the premium flag. These group numbers match the ids
     * StickerBitmapsDialog passes to its category tabs. The paths must match the copied asset
     * names exactly.
     */
    private void insertStickers() {
        ArrayList<Sticky> stickies = new ArrayList<>();

        // MEME
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/m01.png", 0, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/m02.png", 0, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/m03.png", 0, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/m04.png", 0, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/m05.png", 0, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/m06.png", 0, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/m07.png", 0, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/m08.png", 0, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/m09.png", 0, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/m10.png", 0, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/m11.png", 0, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/m12.png", 0, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/m13.png", 0, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/m14.png", 0, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/m15.png", 0, 0));

        // Comic
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/c01.png", 1, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/c02.png", 1, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/c03.png", 1, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/c04.png", 1, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/c05.png", 1, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/c06.png", 1, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/c07.png", 1, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/c08.png", 1, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/c09.png", 1, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/c10.png", 1, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/c11.png", 1, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/c12.png", 1, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/c13.png", 1, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/c14.png", 1, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/c15.png", 1, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/c16.png", 1, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/c17.png", 1, 0));

        // Accessories
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/a01.png", 2, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/a02.png", 2, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/a03.png", 2, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/a04.png", 2, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/a05.png", 2, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/a06.png", 2, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/a07.png", 2, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/a08.png", 2, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/a09.png", 2, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/a10.png", 2, 0));

        // party
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/p01.png", 4, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/p02.png", 4, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/p03.png", 4, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/p04.png", 4, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/p05.png", 4, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/p06.png", 4, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/p07.png", 4, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/p08.png", 4, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/p09.png", 4, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/p10.png", 4, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/p11.png", 4, 1));

        // fun
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/x01.png", 7, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/x02.png", 7, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/x03.png", 7, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/x04.png", 7, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/x05.png", 7, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/x06.png", 7, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/x07.png", 7, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/x08.png", 7, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/x09.png", 7, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/x10.png", 7, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/x11.png", 7, 0));

        // food
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/f1.png", 3, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/f2.png", 3, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/f3.png", 3, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/f4.png", 3, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/f5.png", 3, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/f6.png", 3, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/f7.png", 3, 0));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/f8.png", 3, 1));
        stickies.add(new Sticky(context.getFilesDir() + "/sticky/f9.png", 3, 0));

        // Runs on every execution of the task, not only on the first.
        for (Sticky sticky : stickies) {
            DBProxy.getInstance().insertSticky(sticky);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Assets are copied before any insert so that the bundled paths exist. The remote step
        // runs last, so its network wait or an early failure cannot hold back the bundled records.
        copyAssetDir(context, "sticky", "sticky");
        copyAssetDir(context, "font", "font");
        insertStickers();
        insertFonts();
        insertRemoteItems();
        return null;
    }
}
