/*
 * Stand-in for Google Mobile Ads (AdMob), which is not served here: the ad service is not rebuilt.
 * A banner view whose requests are answered by AdRequest; it shows no ad content.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mAdListener = new AdListener() {};

    public AdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap opens the ad; its page is not shown here, so it is closed again at once.
                mAdListener.onAdOpened();
                mAdListener.onAdClosed();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        // Answers go to the listener set at that time, so none reach a destroyed view's owner.
        request.load(mAdUnitId, new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public void destroy() {
        mAdListener = new AdListener() {};
    }
}
