/*
 * Names two draw kinds, PATH and STICKER, as enum constants.
 */
package com.elterix.sticker.maker.external.canvaseditor.enums;

public enum  DrawType {
    PATH,
    STICKER
}
