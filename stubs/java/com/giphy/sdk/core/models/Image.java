package com.giphy.sdk.core.models;

import com.google.gson.annotations.SerializedName;

/** Stand-in for the Giphy SDK's one rendition of a GIF. */
public class Image {
    @SerializedName("url")
    private String gifUrl;

    public String getGifUrl() {
        return gifUrl;
    }
}
