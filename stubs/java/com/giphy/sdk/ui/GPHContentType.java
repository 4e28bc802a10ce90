package com.giphy.sdk.ui;

/** Stand-in for the Giphy SDK's picker tabs. */
public enum GPHContentType {
    recents, gif, sticker, text, emoji
}
