/*
 * Small static checks on whether a string or an EditText holds usable text.
 */
package com.elterix.sticker.maker.external.canvaseditor.custom;

import android.widget.EditText;

public class StringUtility {

    public static boolean isNotEmpty(String input) {
        return !input.isEmpty();
    }

    public static boolean isNotNullString(String input) {
        // Also rejects the literal text "null", so isValidText("null") returns false.
        return (input != null) && (!input.equals("null"));
    }

    public static boolean hasText(EditText editText) {
        // Trimming first means input made only of spaces counts as having no text.
        String text = editText.getText().toString().trim();
        return isNotEmpty(text);
    }


    public static boolean isValidText(String text) {
        return isNotNullString(text) && isNotEmpty(text);
    }

}
