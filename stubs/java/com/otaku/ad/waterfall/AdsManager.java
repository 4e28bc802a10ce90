package com.otaku.ad.waterfall;

import android.app.Activity;
import android.view.ViewGroup;

import com.otaku.ad.waterfall.listener.PopupAdsListener;
import com.otaku.ad.waterfall.listener.RewardAdListener;
import com.otaku.ad.waterfall.model.AdModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the private ad waterfall library (an ad service is not rebuilt here). It keeps the
 * config that the app hands it, a new waterfall dropping the ad models of the one before; the
 * banner shows nothing, a popup reports closed at once, and a reward is earned then closed when
 * it holds at least one ad model, else it fails. No ad can be shown here, so the stub server's
 * config gives no ad model.
 */
public class AdsManager {

    private static final AdsManager instance = new AdsManager();

    private List<String> adWaterfall = new ArrayList<>();
    private long adTime;
    private int adSpacing;
    private boolean showBanner;
    private final List<AdModel> adModels = new ArrayList<>();

    public static AdsManager getInstance() {
        return instance;
    }

    public void setAdWaterfall(List<String> adWaterfall) {
        this.adWaterfall = adWaterfall;
        adModels.clear();
    }

    public void setAdTime(long adTime) {
        this.adTime = adTime;
    }

    public void setAdSpacing(int adSpacing) {
        this.adSpacing = adSpacing;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    public void addAdModel(AdModel adModel) {
        adModels.add(adModel);
    }

    public void showBanner(Activity activity, ViewGroup container) {
    }

    public void showPopup(Activity activity, PopupAdsListener listener) {
        listener.onPopupClosed();
    }

    public void showReward(Activity activity, RewardAdListener listener) {
        if (adModels.isEmpty()) {
            listener.onRewardFailed();
        } else {
            listener.onRewardEarned();
            listener.onRewardClosed();
        }
    }
}
