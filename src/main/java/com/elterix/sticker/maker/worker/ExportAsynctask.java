/*
 * Copies a pack's sticker files out of files/<pack name> through FileUtils.saveFile into a
 * stickerdl/<pack name> location on a background thread. It then, on the main thread, asks the
 * media scanner to index them and notifies the Listener. Only files that came back existing and
 * non-empty are passed on.
 */
package com.elterix.sticker.maker.worker;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;

import com.elterix.sticker.maker.model.CustomPack;
import com.elterix.sticker.maker.model.Sticker;
import com.elterix.sticker.maker.model.StickerPack;
import com.elterix.sticker.maker.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class ExportAsynctask extends AsyncTask<Void, Void, ArrayList<File>> {

    private Listener listener;
    private Context context;
    private CustomPack pack;

    public ExportAsynctask(Context context, CustomPack pack, Listener listener){
        this.context = context;
        this.listener = listener;
        this.pack = pack;
    }

    @Override
    protected ArrayList<File> doInBackground(Void... voids) {
        ArrayList<File> exportedFiles = new ArrayList<>();
        StickerPack stickerPack = pack.stickerPack;
        String packName = pack.name;
        File baseDir = new File(context.getFilesDir(), packName);
        // A pack name resolving outside the files directory, or to the directory itself, exports
        // nothing and still reaches onExportFinished with an empty list.
        if (!isInside(context.getFilesDir(), baseDir)) {
            return exportedFiles;
        }
        for (Sticker sticker : stickerPack.getStickers()) {
            File stickerFile = new File(baseDir, sticker.name);
            // Sticker names that escape the pack directory are skipped one by one while the rest
            // continue.
            if (!isInside(baseDir, stickerFile)) {
                continue;
            }
            File result;
            if (pack.stickerPack.animatedStickerPack) {
                // Saved under the file's name without extension, with webp as the extension.
                result = FileUtils.saveFile(context, stickerFile, "stickerdl/" + packName, FileUtils.getFileNameWithoutExtension(stickerFile), "webp");
            } else {
                result = FileUtils.saveFile(context, stickerFile, "stickerdl/" + packName, FileUtils.getFileNameWithoutExtension(stickerFile), "webp");
            }
            if(result != null && result.exists() && result.length() > 0) {
                exportedFiles.add(result);
            }
        }
        return exportedFiles;
    }

    /**
     * Same canonical-path prefix test as in DownloadService: base plus a separator must prefix the
     * resolved path.
     */
    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<File> exportedFiles) {
        super.onPostExecute(exportedFiles);
        // Scanning runs only when FileUtils.isAndroidQOrLater() is false. The listener is called
        // right away, without waiting for the scans to finish.
        if(!FileUtils.isAndroidQOrLater()) {
            for (File exportedFile : exportedFiles) {
                MediaScannerConnection.scanFile(context, new String[] {exportedFile.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {

                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
            }
        }
        listener.onExportFinished();
    }

    public interface Listener {
        void onExportFinished();
    }
}
