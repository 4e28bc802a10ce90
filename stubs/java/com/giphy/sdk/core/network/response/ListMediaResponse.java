package com.giphy.sdk.core.network.response;

import com.giphy.sdk.core.models.Media;

import java.util.List;

/** Stand-in for the Giphy SDK's answer to a list request: {"data": [media, ...]}. */
public class ListMediaResponse {
    private List<Media> data;

    public List<Media> getData() {
        return data;
    }
}
