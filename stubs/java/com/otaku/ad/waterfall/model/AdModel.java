package com.otaku.ad.waterfall.model;

/** Stand-in for the ad library's network profile (see AdsManager): the ids the config gives. */
public class AdModel {
    public final String name;
    public final String appId;
    public final String bannerId;
    public final String popupId;
    public final String rewardId;
    public final String openId;
    public final int popupTime;

    public AdModel(String name, String appId, String bannerId, String popupId, String rewardId,
                   String openId, int popupTime) {
        this.name = name;
        this.appId = appId;
        this.bannerId = bannerId;
        this.popupId = popupId;
        this.rewardId = rewardId;
        this.openId = openId;
        this.popupTime = popupTime;
    }
}
