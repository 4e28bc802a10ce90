package com.flask.colorpicker;

/**
 * Stand-in for the colour picker library's wheel view; only its wheel type is used here, and the
 * stand-in dialog shows a swatch grid whichever type is chosen.
 */
public class ColorPickerView {

    public enum WHEEL_TYPE {
        /**
         * The library also has CIRCLE; this stub has only FLOWER.
         */
        FLOWER
    }
}
