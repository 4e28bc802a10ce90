/*
 * Runs off the main thread to turn an edited bitmap into an image file and record it in a stored
 * pack, then hands the file back on the main thread. doInBackground scales the bitmap, saves it
 * under the pack title with Utility.saveBitmap, and compresses it. It then loads the CustomPack
 * with that title from DBProxy, either appends a sticker or sets the tray file name, bumps
 * imageDataVersion and writes the pack back with insertPack. onPostExecute passes the same file to
 * the Listener.
 */
package com.elterix.sticker.maker.external.canvaseditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.external.canvaseditor.custom.Utility;
import com.elterix.sticker.maker.model.CustomPack;
import com.elterix.sticker.maker.model.ExtraPack;
import com.elterix.sticker.maker.model.Sticker;
import com.elterix.sticker.maker.model.StickerPack;
import com.elterix.sticker.maker.util.CompressUtil;
import com.elterix.sticker.maker.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveStickerTaskNew extends AsyncTask<Void, Void, File> {
    private Context context;
    private ExtraPack extraPack;
    private Listener listener;
    private Bitmap bitmap;

    public SaveStickerTaskNew(Context context, Bitmap bitmap, ExtraPack extraPack, Listener listener) {
        this.context = context;
        this.extraPack = extraPack;
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    protected File doInBackground(Void... voids) {
        String name;
        Bitmap bm;
        // A pick mode of 0 means the image is the tray icon, a 96x96 PNG; otherwise it is a
        // 512x512 WebP sticker.
        if (extraPack.pickMode == 0) {
            // The name uses whole seconds since the epoch, so 12345678 ms gives "tray_12345.png",
            // and two saves of the same kind within one second get the same name.
            name = "tray_" + System.currentTimeMillis() / 1000 + ".png";
            bm = FileUtils.scaleBitmap(bitmap, 96, 96);
        } else {
            name = "sticker_" + System.currentTimeMillis() / 1000 + ".webp";
            bm = FileUtils.scaleBitmap(bitmap, 512, 512);
        }

        // The pack title, scaled bitmap and chosen name go to saveBitmap, and the File it returns
        // is the one whose name is recorded below.
        File file = Utility.saveBitmap(context, extraPack.title, bm, name);

        if (extraPack.pickMode == 0) {
            // Only the second argument to compressImage depends on the mode: 50 for the tray
            // image, 100 for a sticker.
            CompressUtil.compressImage(file, 50);
        } else {
            CompressUtil.compressImage(file, 100);
        }

        CustomPack pack = DBProxy.getInstance().getPack(extraPack.title);
        StickerPack stickerPack = pack.stickerPack;
        // As above, any pick mode but 0 appends a sticker; 0 replaces the tray file name.
        if (extraPack.pickMode != 0) {
            // Each new sticker is stored with a list holding one fixed emoji string.
            List<String> emojis = new ArrayList<>();
            emojis.add("\uD83D\uDE04");
            Sticker sticker = new Sticker(file.getName(), emojis);
            List<Sticker> stickers = stickerPack.getStickers();
            // A pack with no stickers yet may return null here, so a new list is made and set back
            // through setStickers below; otherwise the addition would be lost.
            if (stickers == null) {
                stickers = new ArrayList<>();
            }
            stickers.add(sticker);
            stickerPack.setStickers(stickers);
        } else {
            stickerPack.trayImageFile = file.getName();
        }
        pack.stickerPack = stickerPack;
        // The version is kept as a string and grows by one on every save, so "3" becomes "4". A
        // value that is not a plain integer makes parseInt throw, and insertPack is then never
        // reached.
        int version = Integer.parseInt(stickerPack.imageDataVersion);
        pack.stickerPack.imageDataVersion = String.valueOf(version + 1);
        // The updated pack is written back to the database before the file is returned to
        // onPostExecute.
        DBProxy.getInstance().insertPack(pack);
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        // Runs on the main thread with the file from doInBackground. The listener must be
        // non-null.
        listener.onSaved(file);
    }

    public interface Listener {
        void onSaved(File file);
    }
}
