/*
 * Singleton that asks the MAX SDK to load the rewarded ad on the unit RewardAdHandle shows from,
 * and declares the callbacks that the one showing the ad receives.
 */
package vchat.common.ad.reward;

import android.app.Activity;

import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * Loads the rewarded ad of the ad network.
 */
public final class RewardAdManager {
    /**
     * Shared with RewardAdHandle, so the ad it shows is the one loaded here.
     */
    static final String AD_UNIT = "reward_video";
    private static final RewardAdManager INSTANCE = new RewardAdManager();

    public static RewardAdManager getInstance() {
        return INSTANCE;
    }

    public void preload(Activity activity) {
        // preload always loads for type 10.
        loadAd(activity, 10);
    }

    /**
     * type is the place the ad is for (10: the home screen's ad entry).
     */
    public void loadAd(Activity activity, int type) {
        MaxRewardedAd.getInstance(AD_UNIT, activity).loadAd();
    }

    /**
     * How a rewarded ad went: every callback gets the ad's type.
     */
    public interface IRewardAd {
        void onAdEmpty(int type);

        void onAdError(int type);

        void onAdClose(int type);

        void onReward(boolean isGetReward, String rewardId, int type);

        void onFailed(int type);
    }
}
