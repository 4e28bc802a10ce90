package com.giphy.sdk.ui;

import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.models.enums.RenditionType;
import com.giphy.sdk.ui.themes.GPHTheme;

/**
 * Stand-in for the Giphy SDK's picker settings. The setters only store; the stand-in picker shows
 * one plain grid of GIFs whatever they say.
 */
public class GPHSettings {
    /**
     * Unset fields stay null, false or zero, unlike the SDK's settings, which start with defaults.
     */
    private GPHTheme theme;
    private RatingType rating;
    private RenditionType renditionType;
    private boolean showConfirmationScreen;
    private GPHContentType[] mediaTypeConfig;
    private GPHContentType selectedContentType;
    private int stickerColumnCount;

    public void setTheme(GPHTheme theme) {
        this.theme = theme;
    }

    public void setRating(RatingType rating) {
        this.rating = rating;
    }

    public void setRenditionType(RenditionType renditionType) {
        this.renditionType = renditionType;
    }

    public void setShowConfirmationScreen(boolean showConfirmationScreen) {
        this.showConfirmationScreen = showConfirmationScreen;
    }

    public void setMediaTypeConfig(GPHContentType[] mediaTypeConfig) {
        this.mediaTypeConfig = mediaTypeConfig;
    }

    public void setSelectedContentType(GPHContentType selectedContentType) {
        this.selectedContentType = selectedContentType;
    }

    public void setStickerColumnCount(int stickerColumnCount) {
        this.stickerColumnCount = stickerColumnCount;
    }
}
