/*
 * Stand-in for Google Mobile Ads (AdMob), which is not served here: the ad service is not rebuilt.
 * Keeps the app id that ad requests need.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    static String sAppId = null;

    public static void initialize(Context context, String appId) {
        sAppId = appId;
        Log.i("Ads", "initialized with app id " + appId);
    }
}
