package com.giphy.sdk.core.models;

/** Stand-in for the Giphy SDK's renditions of one GIF; the stub API gives only the original. */
public class Images {
    private Image original;

    public Image getOriginal() {
        return original;
    }
}
