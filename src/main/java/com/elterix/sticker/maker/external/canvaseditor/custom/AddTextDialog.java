/*
 * Dialog fragment that collects a text, a typeface and a color, and returns them through
 * DialogListener.onTextAdded. onCreateDialog inflates the layout, loads fonts from DBProxy into a
 * FontListAdapter and wires the color picker. Font and color choices write to the typeface and
 * textColor fields, which the Done handler reads when it reports back. A font of type 0 is applied
 * at once. Any other type opens UnlockPatternDialog, where a rewarded ad unlocks it and persists
 * the change, and the premium option opens PremiumActivity. The dialog dismisses itself in
 * onPause.
 */
package com.elterix.sticker.maker.external.canvaseditor.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.elterix.sticker.maker.R;
import com.elterix.sticker.maker.db.DBProxy;
import com.elterix.sticker.maker.ui.activity.PremiumActivity;
import com.elterix.sticker.maker.ui.dialog.UnlockPatternDialog;
import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.listener.RewardAdListener;

import java.io.File;
import java.util.ArrayList;

public class AddTextDialog extends DialogFragment {
    RecyclerView fontList;
    ImageView colorIv;
    EditText textEdit;

    DialogListener listener;
    ArrayList<Fonty> fonts;
    /**
     * Starts as app_accent in onCreateDialog and is replaced whenever the picker reports a color.
     */
    private int textColor;
    /**
     * Stays null until a font is applied, so onTextAdded can receive a null typeface.
     */
    private Typeface typeface = null;
    private Activity activity;

    public AddTextDialog(Activity activity, DialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Needs fonts to be non-null for clear(), then swaps the field for the list from getAllFonts.
     * It has to run before the adapter is built, because the adapter keeps the list reference it
     * is given.
     */
    private void reloadFonts() {
        fonts.clear();
        fonts = DBProxy.getInstance().getAllFonts();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls dismissAllowingStateLoss each time this lifecycle hook runs.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = View.inflate(getContext(), R.layout.dialog_add_text, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialog90PercentWidth);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        fontList = view.findViewById(R.id.recycler_view);
        colorIv = view.findViewById(R.id.color_iv);
        textEdit = view.findViewById(R.id.insert_edit_text);

        // Gives reloadFonts a list it can clear.
        fonts = new ArrayList<>();
        textColor = ContextCompat.getColor(activity, R.color.app_accent);
        // Shows the default color in the edit text, so the preview matches what Done returns if
        // the user never picks a color.
        textEdit.setTextColor(textColor);
        reloadFonts();
        FontListAdapter adapter = new FontListAdapter(fonts, new FontListAdapter.FontyListener() {
            @Override
            public void onFontSelected(Fonty font) {
                // free font: create the typeface from its file and apply it
                if (font.getType() == 0) {
                    // Typeface.createFromFile throws if the path does not hold readable font data.
                    typeface = Typeface.createFromFile(new File(font.getPath()));
                    textEdit.setTypeface(typeface);
                } else {
                    // Any type other than 0 is treated as locked and opens the unlock choice in
                    // the child fragment manager.
                    new UnlockPatternDialog(new UnlockPatternDialog.Listener() {
                        @Override
                        public void onGoPremium() {
                            Intent intent = new Intent(getContext(), PremiumActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onWatchAd() {
                            AdsManager.getInstance().showReward(getActivity(), new RewardAdListener() {
                                @Override
                                public void onRewardFailed() {
                                    Toast.makeText(getContext(), getString(R.string.show_ad_fail), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onRewardEarned() {
                                    // Setting the type to 0 and saving it through updateFont keeps
                                    // the font free for later. This is the same Fonty object the
                                    // adapter holds.
                                    font.setType(0);
                                    DBProxy.getInstance().updateFont(font);
                                    typeface = Typeface.createFromFile(new File(font.getPath()));
                                    textEdit.setTypeface(typeface);
                                }

                                @Override
                                public void onRewardClosed() {

                                }
                            });
                        }
                    }).show(getChildFragmentManager(), "unlock");
                }

            }
        }, activity);
        fontList.setAdapter(adapter);

        view.findViewById(R.id.done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only text that passes hasText is returned and closes the dialog. Otherwise a
                // toast appears and the dialog stays open.
                if (StringUtility.hasText(textEdit)) {
                    listener.onTextAdded(textEdit.getText().toString(), typeface, textColor);
                    dismiss();
                } else {
                    Toast.makeText(activity, R.string.text_box_empty, Toast.LENGTH_SHORT).show();
                }
            }
        });

        colorIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens at app_accent, not at the current textColor.
                ColorPickerDialogBuilder
                        .with(activity)
                        .setTitle(R.string.pick_color)
                        .initialColor(getResources().getColor(R.color.app_accent))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                // Each selection takes effect at once on the field, the text and
                                // the icon tint. The OK and Cancel handlers are empty, so Cancel
                                // does not undo a color already picked.
                                textColor = selectedColor;
                                textEdit.setTextColor(textColor);
                                colorIv.setImageTintList(ColorStateList.valueOf(textColor));
                            }
                        })
                        .setPositiveButton(getString(R.string.ok), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors) {
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });

        return dialog;
    }

    public interface DialogListener {
        void onTextAdded(String text, Typeface font, int color);
    }
}
