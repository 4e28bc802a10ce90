/*
 * Dialog fragment for choosing a brush stroke width and color, starting from the values passed to
 * the constructor. The seek bar and two color pickers write to the strokeWidth and color fields.
 * The Done handler sends those fields to DialogListener.onDoodleSettingsChanged and closes the
 * dialog. The dialog dismisses itself in onPause, and no callback is made in that case.
 */
package com.elterix.sticker.maker.external.canvaseditor.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.elterix.sticker.maker.R;

public class DoodleDialog extends DialogFragment {
    SeekBar strokeBar;
    ImageView colorIv;
    TextView brushColorTv;

    DialogListener listener;
    /**
     * Ranges from 0 to 150, the seek bar maximum set in onCreateDialog.
     */
    int strokeWidth;
    /**
     * 0 counts as "no color yet" and is replaced by app_accent when the dialog is built.
     */
    int color;
    private Context context;

    public DoodleDialog(Context context, DialogListener listener, int strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
        this.context = context;
        this.listener = listener;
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
        final View view = View.inflate(getContext(), R.layout.dialog_doodle, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialog90PercentWidth);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        colorIv = view.findViewById(R.id.color_iv);
        brushColorTv = view.findViewById(R.id.brush_color_tv);
        strokeBar = view.findViewById(R.id.strokeBar);
        // The maximum is raised before setProgress, because setProgress clamps to the current
        // maximum (100 by default). Without this order, a width of 120 would show as 100.
        strokeBar.setMax(150);
        strokeBar.setProgress(strokeWidth);
        // 0 is also fully transparent black, so a caller that passes transparent gets the accent
        // color.
        if (color == 0) {
            color = ContextCompat.getColor(context, R.color.app_accent);
        }
        // The chosen color is shown only as the tint of the color icon.
        colorIv.setImageTintList(ColorStateList.valueOf(color));

        view.findViewById(R.id.done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current field values. If nothing was touched, these are the
                // constructor values, with the accent color in place of 0.
                listener.onDoodleSettingsChanged(strokeWidth, color);
                dismiss();
            }
        });

        strokeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The width is taken only when a touch on the bar ends, because onProgressChanged
                // does nothing.
                strokeWidth = seekBar.getProgress();
            }
        });

        colorIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both pickers open at app_accent, not at the current color. This one has OK and
                // Cancel buttons whose handlers are empty.
                ColorPickerDialogBuilder
                        .with(context)
                        .setTitle(R.string.pick_color)
                        .initialColor(getResources().getColor(R.color.app_accent))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                // The selection updates the field at once, so Cancel does not undo
                                // it.
                                color = selectedColor;
                                colorIv.setImageTintList(ColorStateList.valueOf(color));
                            }
                        })
                        .setPositiveButton(getString(R.string.ok), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, Integer[] allColors) {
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

        brushColorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second way to pick the brush color. It updates color and the icon tint the
                // same way, but has no buttons.
                ColorPickerDialogBuilder
                        .with(context)
                        .setTitle(R.string.pick_color)
                        .initialColor(getResources().getColor(R.color.app_accent))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                color = selectedColor;
                                colorIv.setImageTintList(ColorStateList.valueOf(color));
                            }
                        })
                        .build()
                        .show();
            }
        });
        return dialog;
    }

    public interface DialogListener {
        void onDoodleSettingsChanged(int strokeWidth, int color);
    }
}
