// Stand-in for AppLovin MAX's rewarded ad (an ad service, not rebuilt): loading never brings an ad.
package com.applovin.mediation.ads;

import android.app.Activity;

public final class MaxRewardedAd {
    private static MaxRewardedAd instance;

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        if (instance == null) {
            instance = new MaxRewardedAd();
        }
        return instance;
    }

    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
