/*
 * Offers two ways to unlock a pattern, watching an ad or going premium, and reports the choice to
 * a listener. onCreateDialog inflates the layout and binds it so that the two offer buttons call
 * watchAd and goPremium; the alert itself has only a Cancel button. Each offer handler calls the
 * listener first and then dismisses. Without a listener, as after a system rebuild, onCreate
 * closes the fragment.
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

public class UnlockPatternDialog extends DialogFragment {

    /**
     * Set only by the one-argument constructor; each action except Cancel calls it.
     */
    private Listener listener;

    /** The system rebuilds the dialog with this one; without a listener it then closes. */
    public UnlockPatternDialog() {
    }

    public UnlockPatternDialog(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onWatchAd();
        void onGoPremium();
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

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_unlock_pattern, null);
        ButterKnife.bind(this, view);

        builder.setView(view)
                .setTitle(getString(R.string.unlock_pattern))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        UnlockPatternDialog.this.dismiss();
                    }
                });

        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null means the fragment was recreated without its callback. Turning off showsDialog and
        // dismissing keeps the offer buttons from reaching a null listener.
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    /**
     * Dismiss is called only after onWatchAd returns, so the listener starts its work while the
     * dialog is still showing.
     */
    public void watchAd() {
        listener.onWatchAd();
        UnlockPatternDialog.this.dismiss();
    }

    public void goPremium() {
        listener.onGoPremium();
        UnlockPatternDialog.this.dismiss();
    }
}
