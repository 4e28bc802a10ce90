/*
 * Lets the user choose where a GIF comes from, the phone or Giphy, and passes the choice to a
 * listener. The two choice buttons in the inflated layout are wired to fromPhone and giphy when
 * onCreateDialog calls ButterKnife.bind. Each handler calls the listener first and then dismisses,
 * while the alert's own button only cancels.
 */
package com.elterix.sticker.maker.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.elterix.sticker.maker.R;

public class SelectGifDialog extends DialogFragment {

    public interface Listener {
        void onPhone();
        void onGiphy();
    }

    /**
     * Runs on a btn_from_phone click; the listener is called before dismiss is requested, while
     * the dialog is still showing.
     */
    public void fromPhone() {
        listener.onPhone();
        SelectGifDialog.this.dismiss();
    }

    public void giphy() {
        listener.onGiphy();
        SelectGifDialog.this.dismiss();
    }

    /**
     * Set only by the one-argument constructor. It stays null after a system rebuild, which
     * onCreate handles by closing the dialog.
     */
    private Listener listener;

    /** The system rebuilds the dialog with this one; without a listener it then closes. */
    public SelectGifDialog() {
    }

    public SelectGifDialog(Listener listener) {
        this.listener = listener;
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

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_gif, null);
        ButterKnife.bind(this, view);

        builder.setView(view)
                .setTitle(getString(R.string.select_gif))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        SelectGifDialog.this.dismiss();
                    }
                });

        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }
}
