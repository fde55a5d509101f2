// Stand-in for AppLovin MAX's rewarded ad listener (an ad service, not rebuilt): how a shown ad went.
package com.applovin.mediation;

/**
 * Lacks MaxAdListener's callbacks.
 */
public interface MaxRewardedAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);

    void onAdHidden(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
