// Stand-in for AppLovin MAX's reward (an ad service, not rebuilt): what watching an ad earned.
package com.applovin.mediation;

/**
 * No getAmount here.
 */
public interface MaxReward {
    String getLabel();
}
