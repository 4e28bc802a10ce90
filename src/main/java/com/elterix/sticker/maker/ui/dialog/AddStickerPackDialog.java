/*
 * Lets the user choose between creating a new sticker pack and importing one, and reports the
 * choice through a Listener passed to the constructor. onCreate closes the fragment at once when
 * no listener is set, which is the case with the no-argument constructor. Otherwise onCreateDialog
 * inflates the layout, binds the two buttons to createPack and downloadPack, and adds a Cancel
 * button. Each choice calls the listener first and then dismisses.
 */
package com.elterix.sticker.maker.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elterix.sticker.maker.R;

public class AddStickerPackDialog extends DialogFragment {

    public interface Listener {
        void onCreatePack();
        void onDownloadPack();
    }

    private AddStickerPackDialog.Listener listener;

    /** The system rebuilds the dialog with this one; without a listener it then closes. */
    public AddStickerPackDialog() {
    }

    public AddStickerPackDialog(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();

        // Keep a retained dialog from being dismissed together with its view
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.CustomDialog90PercentWidth);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The view is inflated with no parent because the AlertDialog supplies its container.
        View view = inflater.inflate(R.layout.dialog_add_sticker_pack, null);

        // Binding here, after inflation, is what attaches the two buttons' clicks to createPack
        // and downloadPack.
        ButterKnife.bind(this, view);

        builder.setView(view)
                .setTitle(getString(R.string.add_pack))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });

        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            // Turning off dialog display before dismissing keeps a listener-less fragment from
            // creating a dialog window.
            setShowsDialog(false);
            dismiss();
        }
    }

    @OnClick(R.id.btn_create_pack)
    public void createPack() {
        // listener is non-null here because onCreate removes the fragment when it is missing.
        listener.onCreatePack();
        dismiss();
    }

    @OnClick(R.id.btn_import)
    public void downloadPack() {
        listener.onDownloadPack();
        dismiss();
    }
}
