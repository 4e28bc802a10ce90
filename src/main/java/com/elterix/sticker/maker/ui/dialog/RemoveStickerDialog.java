/*
 * Asks the user to confirm removing a sticker and reports a confirmation to a listener.
 * onCreateDialog inflates the layout, binds the check box and sets Cancel and OK buttons. OK first
 * records the check box choice through SharedPreferenceUtil, then calls onConfirm, then dismisses.
 * Instances made by the system through the no-argument constructor have no listener and are closed
 * in onCreate.
 */
package com.elterix.sticker.maker.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.util.SharedPreferenceUtil;

public class RemoveStickerDialog extends DialogFragment {

    private Listener listener;

    /**
     * Bound from ckb_ask_show. When it is checked at the time OK is pressed, the remove
     * confirmation stops being asked.
     */
    CheckBox ckbNeverAsk;

    /** The system rebuilds the dialog with this one; without a listener it then closes. */
    public RemoveStickerDialog() {
    }

    public RemoveStickerDialog(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onConfirm();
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

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_remove_sticker, null);
        ButterKnife.bind(this, view);

        builder.setView(view)
                .setTitle(getString(R.string.confirm))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        RemoveStickerDialog.this.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Only a checked box writes the preference, and it always writes false, so
                        // leaving the box clear never turns asking back on.
                        if (ckbNeverAsk.isChecked())
                            SharedPreferenceUtil.getInstance().setAskAgainRemove(false);

                        // setAskAgainRemove is called before the listener runs, so the preference
                        // call has already been made when onConfirm starts.
                        listener.onConfirm();
                        RemoveStickerDialog.this.dismiss();
                    }
                });

        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null only after a system rebuild. Closing here keeps OK from calling onConfirm on a null
        // listener.
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }
}
