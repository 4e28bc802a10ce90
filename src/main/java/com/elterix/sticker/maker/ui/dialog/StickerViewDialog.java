/*
 * Shows one sticker at full size with share, download and close actions. The constructor supplies
 * the folder, the sticker and a listener. onCreateDialog binds the views, hides the crown for VIP
 * users and loads the image file from that folder under the app's files directory with Glide.
 * Share and download call the listener and then dismiss, while close only dismisses. A system
 * rebuild through the no-argument constructor leaves the listener null, and onCreate closes the
 * fragment.
 */
package com.elterix.sticker.maker.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.model.Sticker;
import com.elterix.sticker.maker.util.SharedPreferenceUtil;

import java.io.File;

public class StickerViewDialog extends DialogFragment {

    private Listener listener;
    private Sticker sticker;
    /**
     * Subfolder of the app's files directory that holds the sticker; it is joined with
     * sticker.name to locate the image.
     */
    private String folderName;

    SimpleDraweeView imgSticker;

    ImageView imgCrown;

    /** The system rebuilds the dialog with this one; without a listener it then closes. */
    public StickerViewDialog() {
    }

    public StickerViewDialog(String folderName, Sticker sticker, Listener listener) {
        this.listener = listener;
        this.sticker = sticker;
        this.folderName = folderName;
    }

    public interface Listener {
        void onDownload();
        void onShare();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // a retained dialog clears its dismiss message before its view goes away
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog90PercentWidth);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_sticker_view, null);
        ButterKnife.bind(this, view);

        // The crown shows for everyone except VIP users; GONE also removes the space it would take
        // in the layout.
        if (SharedPreferenceUtil.getInstance().isVip())
            imgCrown.setVisibility(View.GONE);

        builder.setView(view);
        // The dialog is created before the image load starts; Glide fills imgSticker once the file
        // has been loaded.
        AlertDialog dialog = builder.create();

        // For example, folderName "pack1" and sticker.name "a.webp" give filesDir/pack1/a.webp.
        // When that file does not exist, the image view is left empty and no error is shown.
        File imgFile = new File(getContext().getFilesDir(), folderName + "/" + sticker.name);
        if(imgFile.exists()){
            Glide.with(getContext())
                    .load(imgFile)
                    .into(imgSticker);
        }

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    public void shareSticker() {
        listener.onShare();
        StickerViewDialog.this.dismiss();
    }

    public void downloadSticker() {
        listener.onDownload();
        StickerViewDialog.this.dismiss();
    }

    public void close() {
        StickerViewDialog.this.dismiss();
    }
}
