// Stand-in for AppLovin MAX's ad (an ad service, not rebuilt): the ad that a listener hears of.
package com.applovin.mediation;

/**
 * No getters here.
 */
public interface MaxAd {
}
