/*
 * Runs the blocking whitelist query from WhitelistCheck on an AsyncTask worker thread and hands
 * the boolean to a Listener on the main thread. Callers supply the Listener and call execute.
 */
package com.elterix.sticker.maker.util.whatsapp;

import android.content.Context;
import android.os.AsyncTask;

import com.elterix.sticker.maker.model.CustomPack;
import com.elterix.sticker.maker.model.StickerPack;

public class WhitelistChecker extends AsyncTask<Void, Void, Boolean> {

    private Listener listener;
    private Context context;
    private CustomPack pack;

    public WhitelistChecker(Context context, CustomPack pack, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.pack = pack;
    }

    @Override
    public final Boolean doInBackground(Void... voids) {
        StickerPack stickerPack = pack.stickerPack;
        // Only the pack's sticker identifier is sent. Any failure inside isWhitelisted already
        // comes back as false.
        return WhitelistCheck.isWhitelisted(context, stickerPack.identifier);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        listener.onWhitelistResult(result);
    }

    public interface Listener{
        void onWhitelistResult(boolean whitelist);
    }
}
