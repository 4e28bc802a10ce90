/*
 * Singleton over one private SharedPreferences file named "sticker_maker", with typed accessors
 * for the VIP flag and two dialog choices, plus generic string storage.
 */
package com.elterix.sticker.maker.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences; init must run (App.onCreate) before any other call.
 */
public class SharedPreferenceUtil {

    private static final SharedPreferenceUtil instance = new SharedPreferenceUtil();

    /**
     * Null until init runs, so any accessor called earlier throws NullPointerException.
     */
    private SharedPreferences preferences;

    public static SharedPreferenceUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("sticker_maker", Context.MODE_PRIVATE);
    }

    public boolean isVip() {
        // Only setPremium writes this key. It reads false until something stores true.
        return preferences.getBoolean("premium", false);
    }

    public void setPremium(boolean premium) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        preferences.edit().putBoolean("premium", premium).apply();
    }

    public boolean isAskAgainRemove() {
        // Defaults to true, so the prompt shows until the user turns it off.
        return preferences.getBoolean("ask_again_remove", true);
    }

    public void setAskAgainRemove(boolean askAgain) {
        preferences.edit().putBoolean("ask_again_remove", askAgain).apply();
    }

    public boolean isSearchEnabled() {
        return preferences.getBoolean("search_enabled", true);
    }

    public void setAskAgainRedirect(boolean askAgain) {
        // Writes the same "search_enabled" key that isSearchEnabled reads.
        preferences.edit().putBoolean("search_enabled", askAgain).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
