/*
 * Saves a cut-out bitmap as a timestamped WebP file off the main thread, then opens the canvas
 * editor on that file. onPreExecute shows the activity's loading modal. doInBackground writes the
 * bitmap through Utility.saveBitmap under the pack's title. onPostExecute then either starts
 * CanvasEditorActivity with the file URI and the pack and closes this screen, or calls
 * finishWithError with the paired exception. The activity is held only weakly, so a closed screen
 * can be collected while the task runs.
 */
package com.elterix.sticker.maker.external.canvaseditor.cutout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;

import com.elterix.sticker.maker.external.canvaseditor.CanvasEditorActivity;
import com.elterix.sticker.maker.external.canvaseditor.custom.Utility;
import com.elterix.sticker.maker.model.ExtraPack;
import com.elterix.sticker.maker.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

// save drawing task
class SaveDrawingTask extends AsyncTask<Bitmap, Void, Pair<File, Exception>> {
    private final WeakReference<CutOutActivity> activityRef;
    private ExtraPack extraPack;

    public SaveDrawingTask(CutOutActivity activity , ExtraPack extraPack) {
        this.activityRef = new WeakReference<>(activity);
        this.extraPack = extraPack;
    }

    @Override
    public Pair<File, Exception> doInBackground(Bitmap... args) {
        Bitmap drawingBitmap = args[0];
        CutOutActivity activity = activityRef.get();
        // Without a screen there is no context to save with, so an empty pair is returned.
        if (activity == null) {
            return new Pair<>(null, null);
        }
        // The name uses whole seconds: at 12345678 ms it is "cutout_tmp12345.webp".
        File file = Utility.saveBitmap(activity, extraPack.title, drawingBitmap, "cutout_tmp"
                + System.currentTimeMillis() / 1000 + ".webp");
        return new Pair<>(file, null);
    }

    @Override
    public void onPostExecute(Pair<File, Exception> result) {
        super.onPostExecute(result);
        CutOutActivity activity = activityRef.get();
        // The screen is gone, so there is nothing to open or report.
        if (activity == null) {
            return;
        }
        // A non-null file means the save produced a result to open.
        if (result.first != null) {
            Uri fileUri = FileUtils.getFileUri(activity, result.first);
           Intent intent = new Intent(activity, CanvasEditorActivity.class);
           intent.putExtra("uri", fileUri.toString());
           intent.putExtra("extra_pack", extraPack);
           activity.startActivity(intent);
           // Finishing removes the cut-out screen from the back stack, so Back leaves the editor
           // for the earlier screen.
           activity.finish();
        } else {

            activity.finishWithError(result.second);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This runs on the main thread before doInBackground starts.
        activityRef.get().loadingModal.setVisibility(View.VISIBLE);
    }
}
