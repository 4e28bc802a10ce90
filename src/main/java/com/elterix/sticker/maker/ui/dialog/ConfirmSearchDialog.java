/*
 * Asks the user to confirm a search and offers a checkbox that stops future prompts. The checkbox
 * is bound from the layout inflated in onCreateDialog. If the box is checked, OK stores false
 * through SharedPreferenceUtil's setAskAgainRedirect; it then calls the listener's onConfirm and
 * dismisses. Cancel only dismisses. onCreate closes the fragment when no listener was passed, as
 * happens with the no-argument constructor.
 */
package com.elterix.sticker.maker.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.util.SharedPreferenceUtil;

public class ConfirmSearchDialog extends DialogFragment {

    public interface Listener {
        void onConfirm();
    }

    private ConfirmSearchDialog.Listener listener;

    /**
     * Set by ButterKnife.bind in onCreateDialog and null before that call.
     */
    @BindView(R.id.ckb_ask_show)
    CheckBox ckbNeverAsk;

    /** The system rebuilds the dialog with this one; without a listener it then closes. */
    public ConfirmSearchDialog() {
    }

    public ConfirmSearchDialog(Listener listener) {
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
        View view = inflater.inflate(R.layout.dialog_confirm_search, null);

        ButterKnife.bind(this, view);

        builder.setView(view)
                .setTitle(getString(R.string.confirm))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An unchecked box leaves the stored setting unchanged; nothing here
                        // writes true.
                        if (ckbNeverAsk.isChecked()) {
                            SharedPreferenceUtil.getInstance().setAskAgainRedirect(false);
                        }

                        // The setting is saved before onConfirm runs, so anything that reads it
                        // during the callback sees the new value.
                        listener.onConfirm();
                        dismiss();
                    }
                });

        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the no-argument constructor the listener is null. Closing here keeps the OK button
        // from calling onConfirm on null.
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

}
