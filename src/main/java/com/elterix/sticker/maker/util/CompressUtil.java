package com.elterix.sticker.maker.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class CompressUtil {

    /**
     * Re-encodes the image in place at the given quality, as PNG when its name ends in .png and as
     * WebP otherwise. Does nothing when the file cannot be decoded.
     */
    public static void compressImage(File file, int quality) {
        // Decoding comes first because opening the output stream empties the file.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return;
        }
        // The match is case-sensitive, so ".PNG" is written as WebP.
        Bitmap.CompressFormat format = file.getName().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.WEBP;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value.
            bitmap.compress(format, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
