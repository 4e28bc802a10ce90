/*
 * Writes a bitmap as WEBP into a folder under the app's internal files directory and returns that
 * File, or null when any step throws.
 */
package com.elterix.sticker.maker.external.canvaseditor.custom;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

public class Utility {
    public static File saveBitmap(Context context, String folder, Bitmap finalBitmap,
                                String fileName) {
        File file = null;
        // folder is relative to getFilesDir, so "stickers" resolves to a stickers directory inside
        // the app's private files.
        File folderPath = new File(context.getFilesDir(), folder);
        try {

            if (!folderPath.exists()) {
                // mkdirs also creates any missing parent directories.
                folderPath.mkdirs();
            }
            file = new File(folderPath, fileName);
            FileOutputStream out = new FileOutputStream(file);

            // Quality 80 out of 100, and an existing file with the same name is overwritten.
            finalBitmap.compress(Bitmap.CompressFormat.WEBP, 80, out);
            out.flush();
            out.close();

            // FileProvider throws when the file lies outside the provider's configured paths,
            // which sends this method to the null return even though the file was written.
            FileProvider.getUriForFile(context, "com.elterix.sticker.maker.fileprovider", file);
        }

        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
