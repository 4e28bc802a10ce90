package com.elterix.sticker.maker.config;

import android.content.Context;
import android.os.AsyncTask;

import com.elterix.sticker.maker.secu.SecuLib;
import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.model.AdModel;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the remote configuration over HTTP on a background thread and applies it.
 * doInBackground posts a JSON body carrying a token and a signature hash, parses the reply as a
 * JSON object, then passes its "ads_config" part to AdsManager and its "community_config" part to
 * ConfigManager for storage. Any network, parsing or missing-key failure is printed and swallowed,
 * leaving earlier settings as they were; nothing further is done on the main thread.
 */
public class PreConfigFetcher extends AsyncTask<Void, Void, Void> {

    // Context and config URL
    private Context context;
    private String configUrl;

    // Constructor
    public PreConfigFetcher(Context context, String configUrl) {
        this.context = context;
        this.configUrl = configUrl;
    }

    private void fetchAndApply() {
        // Null means the request or the parse failed, and then nothing is applied.
        JSONObject jsonObject = requestConfig(configUrl);
        // Not null
        if (jsonObject != null) {
            try {
                // Both sections are read before either is applied, so if either key is absent the
                // exception skips both.
                JSONObject adsConfig = jsonObject.getJSONObject("ads_config");
                JSONObject communityConfig = jsonObject.getJSONObject("community_config");
                // applyAdsConfig catches its own errors, so a bad ads section does not stop the
                // community section from being saved.
                applyAdsConfig(adsConfig);
                applyCommunityConfig(communityConfig);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Fetch and apply
        fetchAndApply();
        return null;
    }

    public void applyAdsConfig(JSONObject adsConfig) {
        if (adsConfig == null) return;
        try {
            // Setup AdsManager
            JSONArray adWaterfalls = adsConfig.getJSONArray("ad_waterfall");

            // Convert list
            ArrayList<String> listAdFormat = new ArrayList<>();

            // Loop land
            for (int i = 0; i < adWaterfalls.length(); i++) {
                String adFormat = adWaterfalls.getString(i);
                listAdFormat.add(adFormat);
            }
            // The waterfall is pushed before the scalar keys are read, so if a later key such as
            // "ad_time" is missing, the new waterfall stays applied while the remaining settings
            // and ad models are not.
            AdsManager.getInstance().setAdWaterfall(listAdFormat);

            long adDelayTime = adsConfig.getLong("ad_time");
            AdsManager.getInstance().setAdTime(adDelayTime);

            int adSpacing = adsConfig.getInt("ad_spacing");
            AdsManager.getInstance().setAdSpacing(adSpacing);

            boolean showBanner = adsConfig.getBoolean("show_banner");
            AdsManager.getInstance().setShowBanner(showBanner);

            /*
            Map of object ads config
             */

            // Ad profile container
            JSONArray adModels = adsConfig.getJSONArray("ad_model");

            // Loop up range
            for (int i = 0; i < adModels.length(); i++) {
                // Every entry needs all seven keys; a missing one ends the loop with an exception,
                // and models added from earlier entries remain in AdsManager.
                JSONObject adModel = adModels.getJSONObject(i);
                String networkName = adModel.getString("name");
                String appId = adModel.getString("app_id");
                String bannerId = adModel.getString("banner_id");
                String popupId = adModel.getString("popup_id");
                String rewardId = adModel.getString("reward_id");
                String openId = adModel.getString("open_id");
                int popupTime = adModel.getInt("popup_time");
                // Apply map
                AdsManager.getInstance().addAdModel(new AdModel(networkName, appId, bannerId,
                        popupId, rewardId,
                        openId, popupTime));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyCommunityConfig(JSONObject communityConfig) {
        if (communityConfig == null) return;
        try {
            // Save config
            ConfigManager.getInstance().saveCommunityConfig(communityConfig.toString());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    Fetch configs with API call
     */
    public JSONObject requestConfig(String url) {
        // Body building
        JSONObject postJsonBody = new JSONObject();
        try {
            // A JSONException here is only printed, and the request is still sent with whatever
            // keys were put.
            postJsonBody.put("token", SecuLib.encryptWithTimestamp());
            postJsonBody.put("sign", SecuLib.getSignatureHash(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Make request
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), postJsonBody.toString());
        try {
            // Request
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            // Execute
            Response response = client.newCall(request).execute();
            // Whatever the HTTP status, the body is read in full and parsed; a body that is not a
            // JSON object raises JSONException and the method returns null.
            String jsonResponse = response.body().string();
            return new JSONObject(jsonResponse);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // Fail fetch
        return null;
    }


    // Last
    @Override
    protected void onPostExecute(Void unused) {
        // Only the base behaviour; all the work is already done in doInBackground.
        super.onPostExecute(unused);
    }
}
