/*
 * Fetches the remote configuration in the background and serves the community links from the copy
 * last stored in preferences. fetchConfigs builds the endpoint and starts a PreConfigFetcher,
 * which on success hands the community object back to saveCommunityConfig. Each getter re-reads
 * and re-parses that stored JSON on every call and returns null when nothing is stored, the JSON
 * is invalid or the key is absent. The has methods accept a link only if it is non-null, non-empty
 * and contains "http".
 */
package com.elterix.sticker.maker.config;

import android.content.Context;
import android.os.AsyncTask;

import com.elterix.sticker.maker.secu.SecuLib;
import com.elterix.sticker.maker.util.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

    // Constructor
    private ConfigManager() {
    }

    // Singleton
    private static ConfigManager instance = null;

    public static ConfigManager getInstance() {
        // Created lazily on the first call; every later call returns that same instance.
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    // Trigger fetch configs
    public void fetchConfigs(Context context) {
        String url = getConfigUrl();
        PreConfigFetcher preConfigFetcher = new PreConfigFetcher(context, url);
        // Runs on the shared thread pool and returns at once, so getters called before the fetch
        // completes still read the previously saved config, or nothing on first launch.
        preConfigFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*
    Save manager
     */
    public void saveCommunityConfig(String jsonString) {
        // Overwrites the whole stored object, so keys missing from the new JSON disappear from
        // later lookups.
        SharedPreferenceUtil.getInstance().putString("community_config", jsonString);
    }

    // Url String
    public String getConfigUrl() {
        String signature = SecuLib.getSignature();
        // The signature from SecuLib is used as the host part of the URL.
        return "https://" + signature + "/sticker-maker/configs.php";
    }

    /*
    Community Config Process
     */

    // Facebook URL
    public String getFacebookUrl() {
        // With nothing saved the default is an empty string, which JSONObject rejects, so the
        // method falls through to null.
        String jsonString = SharedPreferenceUtil.getInstance().getString("community_config", "");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.getString("facebook");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public boolean hasFacebook() {
        String customUrl = getFacebookUrl();
        // For example, a stored value of "fb/page" is non-empty but lacks "http", so this returns
        // false.
        return customUrl != null && customUrl.length() > 0 && customUrl.contains("http");
    }

    // Shop URL
    public String getShopUrl() {
        String jsonString = SharedPreferenceUtil.getInstance().getString("community_config", "");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.getString("shop");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public boolean hasShop() {
        String customUrl = getShopUrl();
        return customUrl != null && customUrl.length() > 0 && customUrl.contains("http");
    }

    // Youtube
    public String getYoutubeUrl() {
        String jsonString = SharedPreferenceUtil.getInstance().getString("community_config", "");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.getString("youtube");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return null;
    }
    public boolean hasYoutube() {
        String customUrl = getYoutubeUrl();
        return customUrl != null && customUrl.length() > 0 && customUrl.contains("http");
    }

    // Tiktok
    public String getTiktokUrl() {
        String jsonString = SharedPreferenceUtil.getInstance().getString("community_config", "");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.getString("tiktok");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public boolean hasTiktok() {
        String customUrl = getTiktokUrl();
        return customUrl != null && customUrl.length() > 0 && customUrl.contains("http");
    }
}
