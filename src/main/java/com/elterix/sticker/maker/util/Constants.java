package com.elterix.sticker.maker.util;

public class Constants {
    // Card colours, taken in turn by list position.
    public static final String[] colors = {"#FFCDD2", "#F8BBD0", "#E1BEE7", "#C5CAE9", "#BBDEFB",
            "#B2EBF2", "#C8E6C9", "#FFF9C4", "#FFE0B2"};
}
