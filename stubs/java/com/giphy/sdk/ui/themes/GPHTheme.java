package com.giphy.sdk.ui.themes;

/** Stand-in for the Giphy SDK's picker themes. */
public enum GPHTheme {
    Light, Dark
}
