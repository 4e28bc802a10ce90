package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Stand-in for the colour picker library's positive-button callback (see ColorPickerDialogBuilder). */
public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
