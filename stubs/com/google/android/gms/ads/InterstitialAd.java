/*
 * Stand-in for Google Mobile Ads (AdMob), which is not served here: the ad service is not rebuilt.
 * An interstitial whose requests are answered by AdRequest; showing it opens nothing on screen.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener = new AdListener() {};
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        mLoaded = false;
        request.load(mAdUnitId, new AdListener() {
            @Override
            public void onAdLoaded() {
                mLoaded = true;
                mAdListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (mLoaded) {
            mLoaded = false;
            // Unlike the real ad, onAdClosed never follows.
            mAdListener.onAdOpened();
        }
    }
}
