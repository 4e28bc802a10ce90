/*
 * Deletes a pack's directory under the files dir and then its database row on a background thread,
 * and reports success or failure to a Listener on the main thread.
 */
package com.elterix.sticker.maker.worker;

import android.content.Context;
import android.os.AsyncTask;

import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.model.CustomPack;

import java.io.File;
import java.io.IOException;

public class RemoveAsynctask extends AsyncTask<Void, Void, Boolean> {

    private Listener listener;
    private Context context;
    private CustomPack pack;

    public RemoveAsynctask(Context context, CustomPack pack, Listener listener){
        this.context = context;
        this.listener = listener;
        this.pack = pack;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        File packDir = new File(context.getFilesDir(), pack.name);
        try {
            String basePath = context.getFilesDir().getCanonicalPath() + File.separator;
            // Stops before deleting anything if the pack name resolves outside the files
            // directory, or to the directory itself.
            if (!packDir.getCanonicalPath().startsWith(basePath)) {
                return false;
            }
            // The directory goes first and the database row second: if deletion throws
            // IOException, the row is kept and onRemoveFailed fires.
            org.apache.commons.io.FileUtils.deleteDirectory(packDir);
            DBProxy.getInstance().deletePack(pack);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean removed) {
        super.onPostExecute(removed);
        if (removed) {
            listener.onRemoveSucceeded();
        } else {
            listener.onRemoveFailed();
        }
    }

    public interface Listener {
        void onRemoveSucceeded();
        void onRemoveFailed();
    }
}
