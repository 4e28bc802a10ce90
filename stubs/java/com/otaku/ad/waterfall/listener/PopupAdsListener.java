package com.otaku.ad.waterfall.listener;

/** Stand-in for the ad library's popup callbacks (see AdsManager). */
public interface PopupAdsListener {
    void onPopupFailed();

    void onPopupClosed();
}
