/*
 * Gives an icon size of 14 dp in pixels, using the system display density.
 */
package com.elterix.sticker.maker.external.canvaseditor.constants;

import android.content.res.Resources;

public class ConstantStickerIcon {
    public static final float iconSize =
            14f * Resources.getSystem().getDisplayMetrics().density;
}
