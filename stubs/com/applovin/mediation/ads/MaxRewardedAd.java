// Stand-in for AppLovin MAX's rewarded ad (an ad service, not rebuilt): loading never brings an ad.
// Only a test's own call (setReady) makes one ready, and says how showing it goes: watched to the
// end (rewarded, then hidden) or failed to show.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxRewardedAdListener;

public final class MaxRewardedAd implements MaxAd {
    public enum Show { WATCHED, FAILED }

    private static MaxRewardedAd instance;
    private MaxRewardedAdListener listener;
    private Show ready;

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // One instance serves every ad unit id, where MAX keeps one per ad unit.
        if (instance == null) {
            instance = new MaxRewardedAd();
        }
        return instance;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
    }

    public boolean isReady() {
        return ready != null;
    }

    public void showAd() {
        Show show = ready;
        ready = null;
        if (show == Show.FAILED) {
            // The error is null here, where MAX passes a MaxError.
            listener.onAdDisplayFailed(this, null);
            return;
        }
        listener.onUserRewarded(this, () -> "reward");
        listener.onAdHidden(this);
    }

    /**
     * A test's own call: an ad is ready, and showing it goes this way.
     */
    public void setReady(Show show) {
        ready = show;
    }
}
