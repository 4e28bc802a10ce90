/*
 * Shows an alert dialog that edits a custom pack's name and author and lets the caller save or
 * delete the pack. The pack and the callback come in through the two-argument constructor.
 * onCreateDialog inflates the layout, binds the two text fields, prefills them from
 * pack.stickerPack and wires Cancel, Save and Delete buttons. Save writes the edited values into
 * the same pack object, inserts it through DBProxy and calls onSave; Delete only calls onDelete. A
 * fragment rebuilt through the no-argument constructor has no listener, and onCreate closes it.
 */
package com.elterix.sticker.maker.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.model.CustomPack;

public class PackInfoEditDialog extends DialogFragment {

    private Listener listener;

    EditText edtPackName;
    EditText edtPackAuthor;

    /**
     * The pack being edited; its stickerPack name and author are shown in the fields and
     * overwritten in place on save.
     */
    private CustomPack pack;

    /** The system rebuilds the dialog with this one; without a listener it then closes. */
    public PackInfoEditDialog() {
    }

    public PackInfoEditDialog(CustomPack pack, Listener listener) {
        this.pack = pack;
        this.listener = listener;
    }

    public interface Listener {
        void onSave();

        void onDelete();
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

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_pack_info_edit, null);
        ButterKnife.bind(this, view);

        // Runs after ButterKnife.bind, because the two text fields are unset until binding has
        // filled them.
        edtPackName.setText(pack.stickerPack.name);
        edtPackAuthor.setText(pack.stickerPack.author);

        builder.setView(view)
                .setTitle(getString(R.string.edit_pack))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PackInfoEditDialog.this.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        final String name = edtPackName.getText().toString();
                        final String author = edtPackAuthor.getText().toString();

                        // If either field is empty, for example name "" with the author filled,
                        // the save is skipped and only a toast is shown. Whitespace-only text has
                        // a length above zero and is saved as typed.
                        if (name.length() == 0 || author.length() == 0) {
                            Toast.makeText(getContext(), getString(R.string.please_fill_info), Toast.LENGTH_SHORT).show();
                        } else {
                            // The pack object is changed in place, so a caller holding the same
                            // object sees the new values once onSave runs.
                            pack.stickerPack.name = name;
                            pack.stickerPack.author = author;
                            DBProxy.getInstance().insertPack(pack);
                            listener.onSave();
                        }

                        // Reached on both branches, so the dialog closes whether or not the save
                        // happened.
                        PackInfoEditDialog.this.dismiss();
                    }
                })
                .setNeutralButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Delete does no database work here; removing the pack is left to the
                        // listener.
                        listener.onDelete();
                        PackInfoEditDialog.this.dismiss();
                    }
                });

        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A listener is only set by the two-argument constructor, so null here means the fragment
        // was recreated by the system. Turning off showsDialog before dismiss keeps it from
        // showing buttons that would call a null listener.
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }
}
