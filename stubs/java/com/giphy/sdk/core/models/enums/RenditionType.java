package com.giphy.sdk.core.models.enums;

/** Stand-in for the Giphy SDK's image renditions. */
public enum RenditionType {
    /**
     * The SDK has many renditions, original among them; this stub has only fixedWidth.
     */
    fixedWidth
}
