package com.giphy.sdk.core.network.response;

import com.giphy.sdk.core.models.Media;

/** Stand-in for the Giphy SDK's answer to a one-GIF request: {"data": media}. */
public class MediaResponse {
    private Media data;

    public Media getData() {
        return data;
    }
}
