/*
 * Collects a name, an author and an animated flag for a new sticker pack and passes them to a
 * Listener. onCreateDialog inflates the form, binds its three views, and adds Cancel and Create
 * buttons. Create checks that both text fields are non-empty, then either shows a short toast or
 * calls onPackInfoEntered, and closes the dialog in both cases. onCreate closes the fragment when
 * no listener was given, as with the no-argument constructor.
 */
package com.elterix.sticker.maker.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elterix.sticker.maker.R;

public class PackInfoDialog extends DialogFragment {

    public interface Listener {
        void onPackInfoEntered(String name, String author, boolean animated);
    }

    private Listener listener;

    @BindView(R.id.edt_pack_name)
    EditText edtPackName;

    @BindView(R.id.edt_pack_author)
    EditText edtPackAuthor;

    @BindView(R.id.ckb_animated)
    CheckBox ckbAnimated;

    /** The system rebuilds the dialog with this one; without a listener it then closes. */
    public PackInfoDialog() {
    }

    public PackInfoDialog(Listener listener) {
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
        View view = inflater.inflate(R.layout.dialog_pack_info, null);

        // Binding must come before the button handlers run, because they read edtPackName,
        // edtPackAuthor and ckbAnimated.
        ButterKnife.bind(this, view);

        builder.setView(view)
                .setTitle(getString(R.string.create_a_new_pack))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.create), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = edtPackName.getText().toString();
                        String author = edtPackAuthor.getText().toString();
                        // Only length is checked, so a single space counts as filled. A name
                        // "Cats" with an empty author fails, and only the toast appears.
                        if (name.length() == 0 || author.length() == 0) {
                            Toast.makeText(getContext(), getString(R.string.please_fill_info), Toast.LENGTH_SHORT).show();
                        } else {
                            // The checkbox is read at the moment of the click, not when the dialog
                            // was built.
                            listener.onPackInfoEntered(name, author, ckbAnimated.isChecked());
                        }

                        // Runs on both paths, so after a failed check the dialog closes and the
                        // typed text is lost.
                        dismiss();
                    }
                });

        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the no-argument constructor the listener is null. Closing here keeps Create from
        // calling onPackInfoEntered on null.
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }
}
