package com.otaku.ad.waterfall.listener;

/** Stand-in for the ad library's reward callbacks (see AdsManager). */
public interface RewardAdListener {
    void onRewardFailed();

    void onRewardEarned();

    void onRewardClosed();
}
