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

/**
 * Dialog for brush width and color; the values reach the listener only when Done is pressed.
 */
public class DoodleDialog extends DialogFragment {
    SeekBar strokeBar;
    ImageView colorIv;
    TextView brushColorTv;

    DialogListener listener;
    int strokeWidth;
    int color;
    private Context context;

    public DoodleDialog(Context context, DialogListener listener, int strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void J0() {
        super.J0();
        // Calls V1 each time this lifecycle hook runs.
        V1();
    }

    @Override
    public void P0(Bundle savedInstanceState) {
        super.P0(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = View.inflate(t(), R.layout.dialog_doodle, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialog90PercentWidth);
        builder.r(view);
        final AlertDialog dialog = builder.a();

        colorIv = (ImageView) view.findViewById(R.id.color_iv);
        brushColorTv = (TextView) view.findViewById(R.id.brush_color_tv);
        strokeBar = (SeekBar) view.findViewById(R.id.strokeBar);
        // Stroke width ranges from 0 to 150; a larger starting value is shown at the bar's
        // maximum.
        strokeBar.setMax(150);
        strokeBar.setProgress(strokeWidth);
        // A color of 0 means no color was set yet, so the app accent is used.
        if (color == 0) {
            color = ContextCompat.getColor(context, R.color.app_accent);
        }
        colorIv.setImageTintList(ColorStateList.valueOf(color));

        view.findViewById(R.id.done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the width and color as they stand, including picks that were not
                // confirmed with OK.
                listener.onDoodleSettingsChanged(strokeWidth, color);
                U1();
            }
        });

        strokeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Width is read only when the drag ends, so taps mid-drag leave strokeWidth
                // unchanged.
                strokeWidth = seekBar.getProgress();
            }
        });

        colorIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialogBuilder
                        .n(context)
                        .l(R.string.pick_color)
                        .g(getResources().getColor(R.color.app_accent))
                        .m(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .c(12)
                        .j(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                // The color changes as soon as it is picked; Cancel does not
                                // revert it.
                                color = selectedColor;
                                colorIv.setImageTintList(ColorStateList.valueOf(color));
                            }
                        })
                        .k(U(R.string.ok), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, Integer[] allColors) {
                            }
                        })
                        .i(U(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .b()
                        .show();
            }
        });

        brushColorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialogBuilder
                        .n(context)
                        .l(R.string.pick_color)
                        .g(getResources().getColor(R.color.app_accent))
                        .m(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .c(12)
                        .j(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                // The brush color label opens the same picker as the swatch and
                                // updates the same color, without OK or Cancel buttons.
                                color = selectedColor;
                                colorIv.setImageTintList(ColorStateList.valueOf(color));
                            }
                        })
                        .b()
                        .show();
            }
        });
        return dialog;
    }

    public interface DialogListener {
        void onDoodleSettingsChanged(int strokeWidth, int color);
    }
}
