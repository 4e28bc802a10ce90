/*
 * Asks a yes/no question with the border_msg text and reports the answer to an ExportListener.
 * Either button calls onYes or onNo and then dismisses. Every dismissal, including the one after a
 * button, calls onDismiss, so a Yes click delivers onYes followed by onDismiss. The dialog also
 * closes whenever the fragment pauses.
 */
package com.elterix.sticker.maker.external.canvaseditor.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elterix.sticker.maker.R;

public class SaveDialog extends DialogFragment {
    private Context context;
    ExportListener listener;

    public SaveDialog(Context context, ExportListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onPause() {
        super.onPause();
        // dismissAllowingStateLoss still closes the dialog after state may have been saved, so a
        // pause always ends the dialog and reaches onDismiss.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View.inflate(this.getContext(), R.layout.dialog_save, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context, R.style.CustomDialog90PercentWidth);
        dialogBuilder.setMessage(getString(R.string.border_msg))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onYes();
                        dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNo();
                        dismiss();
                    }
                });

        return dialogBuilder.create();
    }

    public interface ExportListener {
        void onNo();

        void onYes();

        void onDismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs for every way the dialog closes, including the pause in onPause and a back press.
        this.listener.onDismiss();
        super.onDismiss(dialogInterface);
    }
}
