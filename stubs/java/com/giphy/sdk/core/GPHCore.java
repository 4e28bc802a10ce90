package com.giphy.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.giphy.sdk.core.network.response.ListMediaResponse;
import com.giphy.sdk.core.network.response.MediaResponse;
import com.google.gson.Gson;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the Giphy SDK's API client. It asks the Giphy API at the base URL in the system
 * property "giphy.base.url" (default: this machine's stub server), sending the configured key as
 * api_key, on a background thread, and hands the parsed answer or the error to the completion on
 * the main thread. A non-2xx answer (404 for an unknown id) arrives as an IOException.
 */
public final class GPHCore {

    public static final GPHCore INSTANCE = new GPHCore();

    private String apiKey;

    private GPHCore() {
    }

    public void configure(Context context, String apiKey, boolean verificationMode) {
        this.apiKey = apiKey;
    }

    /**
     * GET {base}/v1/gifs/{id}: one GIF's record, {"data": media}.
     */
    public void gifById(String id, Function2<? super MediaResponse, ? super Throwable, Unit> completion) {
        get(id, MediaResponse.class, completion);
    }

    /**
     * GET {base}/v1/gifs/trending: the GIFs the picker lists, {"data": [media, ...]}. Takes only
     * the completion, unlike the SDK's trending.
     */
    public void trending(Function2<? super ListMediaResponse, ? super Throwable, Unit> completion) {
        get("trending", ListMediaResponse.class, completion);
    }

    private <T> void get(String path, Class<T> type, Function2<? super T, ? super Throwable, Unit> completion) {
        String base = System.getProperty("giphy.base.url", "https://localhost:8443/giphy");
        HttpUrl url = HttpUrl.get(base + "/v1/gifs/" + path).newBuilder()
                .addQueryParameter("api_key", apiKey).build();
        new Thread(() -> {
            T result = null;
            Throwable error = null;
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " from " + url);
                }
                result = new Gson().fromJson(response.body().charStream(), type);
            } catch (Exception e) {
                error = e;
            }
            T data = result;
            Throwable failure = error;
            new Handler(Looper.getMainLooper()).post(() -> completion.invoke(data, failure));
        }).start();
    }
}
