package com.giphy.sdk.core.models;

/** Stand-in for the Giphy SDK's media record (one GIF), filled by Gson from the API's JSON. */
public class Media {
    private String id;
    private Images images;

    public String getId() {
        return id;
    }

    public Images getImages() {
        return images;
    }
}
