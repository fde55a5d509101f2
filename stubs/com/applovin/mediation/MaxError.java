// Stand-in for AppLovin MAX's error (an ad service, not rebuilt): why an ad failed.
package com.applovin.mediation;

/**
 * Lacks getCode, getMessage.
 */
public interface MaxError {
}
