package com.giphy.sdk.core.models.enums;

/** Stand-in for the Giphy SDK's content ratings. */
public enum RatingType {
    /**
     * The SDK has more ratings, such as g, pg and r; this stub has only pg13.
     */
    pg13
}
