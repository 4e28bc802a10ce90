/*
 * Static file helpers. They copy a file into the shared Pictures folder, download a URL to disk,
 * share files through the app's FileProvider, split off a file extension, and letterbox a bitmap
 * into a fixed size. saveFile and downloadFile report failure by returning null instead of
 * throwing. scaleBitmap always returns a new bitmap and leaves the source untouched.
 */
package com.elterix.sticker.maker.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileUtils {

    /**
     * Copies src into the shared Pictures/<relativeDir> folder as <name>.<ext>, through MediaStore
     * on Android Q and later. Returns the written file, or null when the copy failed.
     */
    public static File saveFile(Context context, File src, String relativeDir, String name, String ext) {
        // The legacy path is built on every Android version. On Q and later it only supplies the
        // display name and the returned File, while the bytes go through MediaStore.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), relativeDir);
        File target = new File(dir, name + "." + ext);
        try (InputStream in = new FileInputStream(src)) {
            OutputStream out;
            if (isAndroidQOrLater()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, target.getName());
                // The extension also forms the MIME type, so "png" becomes "image/png".
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + ext);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + relativeDir);
                ContentResolver resolver = context.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                out = resolver.openOutputStream(uri);
            } else {
                dir.mkdirs();
                out = new FileOutputStream(target);
            }
            // One try-with-resources closes the output stream whichever branch opened it.
            try (OutputStream stream = out) {
                IOUtils.copy(in, stream);
            }
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getFileNameWithoutExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps names like ".nomedia" whole. "a.b.png" gives "a.b", because only
        // the last dot counts.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Downloads url into the file at path, creating its folder. Returns the file, or null when the
     * download failed.
     */
    public static File downloadFile(String url, String path) {
        File file = new File(path);
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A non-2xx response returns null before anything is written to disk.
            if (!response.isSuccessful()) {
                return null;
            }
            // The parent folder is created here, so callers can pass a path inside a folder that
            // does not exist yet.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                IOUtils.copy(response.body().byteStream(), out);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file, so a failed download leaves nothing at path.
            file.delete();
            return null;
        }
    }

    public static Uri getFileUri(Context context, File file) {
        // The authority must match the FileProvider declared for the app, and the file must sit
        // under one of that provider's configured paths.
        return FileProvider.getUriForFile(context, "com.elterix.sticker.maker.fileprovider", file);
    }

    public static boolean isAndroidQOrLater() {
        // Q is API level 29, the first with scoped storage and
        // MediaStore.MediaColumns.RELATIVE_PATH.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Fits the bitmap into a width x height canvas, keeping its aspect ratio and centring it on a
     * transparent background.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // A new ARGB_8888 bitmap starts fully transparent, so the bars left around the image stay
        // transparent.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Taking the smaller ratio makes the whole image fit. For example, 100x50 into 512x512
        // gives min(5.12, 10.24) = 5.12, so the image becomes 512x256.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Half the leftover space goes on each side. In the example that is (0, 128), which
        // centres the image vertically.
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        new Canvas(result).drawBitmap(bitmap, matrix, null);
        return result;
    }
}
