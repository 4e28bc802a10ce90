package com.giphy.sdk.ui;

import android.content.Context;

import com.giphy.sdk.core.GPHCore;

/**
 * Stand-in for the Giphy SDK's entry point: configure hands the API key to GPHCore, which sends
 * it with every request.
 */
public final class Giphy {

    public static final Giphy INSTANCE = new Giphy();

    private Giphy() {
    }

    public void configure(Context context, String apiKey, boolean verificationMode) {
        GPHCore.INSTANCE.configure(context, apiKey, verificationMode);
    }
}
