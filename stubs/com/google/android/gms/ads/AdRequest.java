/*
 * Stand-in for Google Mobile Ads (AdMob), which is not served here: the ad service is not rebuilt.
 * A request answers on the main thread: loaded when the service was initialised with an app id
 * and the ad has a unit id, else failed as an invalid request.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private static final String TAG = "Ads";

    private final Set<String> mTestDevices;

    private AdRequest(Set<String> testDevices) {
        mTestDevices = testDevices;
    }

    void load(final String adUnitId, final AdListener listener) {
        Log.i(TAG, "request for ad unit " + adUnitId + ", test devices " + mTestDevices);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only these two answers come here, never the no-fill or network errors the real
                // service can give.
                if (MobileAds.sAppId == null || adUnitId == null || adUnitId.isEmpty()) {
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private final Set<String> mTestDevices = new HashSet<String>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashSet<String>(mTestDevices));
        }
    }
}
