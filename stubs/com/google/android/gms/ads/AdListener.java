/*
 * Stand-in for Google Mobile Ads (AdMob), which is not served here: the ad service is not rebuilt.
 * Callbacks of an ad view or interstitial; each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
