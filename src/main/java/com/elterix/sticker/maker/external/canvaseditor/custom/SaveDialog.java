package com.elterix.sticker.maker.external.canvaseditor.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elterix.sticker.maker.R;

/**
 * Yes/No confirmation. Every way out reaches listener.onDismiss, including the Yes and No buttons,
 * since they dismiss the dialog.
 */
public class SaveDialog extends DialogFragment {
    private Context context;
    ExportListener listener;

    /**
     * The context and listener are held only in fields, so after the fragment is recreated from
     * saved state this constructor does not run and listener is null.
     */
    public SaveDialog(Context context, ExportListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void J0() {
        super.J0();
        V1();
    }

    @Override
    public void P0(Bundle savedInstanceState) {
        super.P0(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View.inflate(this.t(), R.layout.dialog_save, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context, R.style.CustomDialog90PercentWidth);
        dialogBuilder.g(getString(R.string.border_msg))
                .n(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onYes();
                        U1();
                    }
                })
                .i(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNo();
                        U1();
                    }
                });

        return dialogBuilder.a();
    }

    public interface ExportListener {
        void onNo();

        void onYes();

        void onDismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.listener.onDismiss();
        super.onDismiss(dialogInterface);
    }
}
