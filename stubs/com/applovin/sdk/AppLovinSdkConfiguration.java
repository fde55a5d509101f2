// Stand-in for AppLovin's SDK configuration (an ad service, not rebuilt).
package com.applovin.sdk;

/**
 * Holds no settings.
 */
public final class AppLovinSdkConfiguration {
}
