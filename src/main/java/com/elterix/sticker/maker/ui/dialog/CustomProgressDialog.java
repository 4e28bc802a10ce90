/*
 * Shows a dialog whose body is the dialog_progress layout, with no title or buttons. Because it
 * cannot be canceled, the code that shows it must also dismiss it.
 */
package com.elterix.sticker.maker.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.elterix.sticker.maker.R;

public class CustomProgressDialog extends DialogFragment {

    @Override
    public void onDestroyView() {
        // For a retained fragment, clearing the dismiss message stops the dialog from being
        // dismissed when only its view is destroyed.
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
        View view = inflater.inflate(R.layout.dialog_progress, null);

        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close the dialog, so only an explicit dismiss ends
        // it.
        setCancelable(false);
    }
}
