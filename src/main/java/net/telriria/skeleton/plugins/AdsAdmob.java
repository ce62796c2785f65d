/*
 * Adapts the AdMob SDK to the plugin's ad interface and reports outcomes through
 * AdsWrapper.onAdsResult with numeric codes. configDeveloperInfo should run first, since it stores
 * the app ID, the banner and interstitial unit IDs and the default banner size that later calls
 * read. Banner requests go from showAds to showBannerAd, which builds or reuses a single AdView on
 * the main thread; AdmobAdsListener attaches that view through AdsWrapper.addAdView once an ad
 * loads. Interstitials go from precacheInterstitial to startInterstitialRequest, and the
 * load-in-progress and available flags are shared by the request code, its listener and
 * showInterstitial.
 */
package net.telriria.skeleton.plugins;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class AdsAdmob extends Plugin implements AdsInterface {

    /**
     * Static handle to the most recently constructed instance; the banner listener reports its
     * results through it.
     */
    private static AdsAdmob mAdapter;
    private String mAppId = null;

    /**
     * Created lazily by addTestDevice; its IDs are added to requests only when debug mode is on.
     */
    private Set<String> mTestDevices = null;

    /**
     * The single banner view, replaced whenever a banner is requested at a different position.
     */
    private AdView mAdView = null;
    /**
     * Stays -1 until the first banner is created; showBannerAd compares it with the requested pos
     * to decide whether the existing view can be reused.
     */
    private int mBannerPosition = -1;
    /**
     * Default size code from configDeveloperInfo; 0 matches no constant, so it yields a smart
     * banner.
     */
    private int mBannerAdSize = 0;
    private String mBannerAdUnitID = null;

    private static final String PARAM_BANNER_SIZE = "AdMobBannerSize";
    /**
     * Size codes accepted under AdMobBannerSize. Codes 2 and 3 both map to a medium rectangle, and
     * 6, 7 and any unknown code map to a smart banner.
     */
    private static final int ADMOB_SIZE_BANNER = 1;
    private static final int ADMOB_SIZE_IABMRect = 2;
    private static final int ADMOB_SIZE_IABBanner = 3;
    private static final int ADMOB_SIZE_IABLeaderboard = 4;
    private static final int ADMOB_SIZE_Skyscraper = 5;
    private static final int ADMOB_SIZE_SmartBanner_Portrait = 6;
    private static final int ADMOB_SIZE_SmartBanner_Landscape = 7;

    private InterstitialAd mInterstitialAd = null;
    /**
     * Set when a request starts and cleared by either listener callback, so precacheInterstitial
     * drops overlapping requests.
     */
    private boolean mInterstitialLoadInProgress = false;
    /**
     * True only between a successful load and the next show or the next request.
     */
    private boolean mInterstitialAvailable = false;
    private String mInterstitialAdUnitID = null;


    public AdsAdmob(Context context) {
        super(context);
        mAdapter = this;
        LogDebug("Plugin created, sdk version:" + getSDKVersion());
    }


    @Override
    public void setDebugMode(boolean mode) {
        mDebugMode = mode;
    }

    /**
     * Each call overwrites all three IDs, so a key missing from devInfo resets that ID to null.
     * The banner size keeps its old value if its key is missing or not a number; for example,
     * "abc" throws NumberFormatException, which is swallowed.
     */
    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
        LogDebug("configDeveloperInfo:" + devInfo);
        try {

            String oldAppId = mAppId;
            mAppId = devInfo.get("AppID");
            mBannerAdUnitID = devInfo.get("BannerAdID");
            mInterstitialAdUnitID = devInfo.get("InterstitialAdID");

            if (devInfo.containsKey(PARAM_BANNER_SIZE)) {
                try {
                    mBannerAdSize = Integer.valueOf(devInfo.get(PARAM_BANNER_SIZE));
                    LogDebug("config banner size:" + mBannerAdSize);
                } catch (Exception e) {
                }
            }

            LogDebug("init AppID:" + mAppId + " BannerAdUnitID:" + mBannerAdUnitID + " InterstitialAdUnitID:" + mInterstitialAdUnitID + " BannerAdSize:" + mBannerAdSize);


            // Initialization happens only when the AppID changes. TextUtils.equals treats two
            // nulls as equal, so the first call with an AppID initializes, and repeated calls with
            // the same ID do not.
            if (!TextUtils.equals(mAppId, oldAppId))
                MobileAds.initialize(mContext, mAppId);

        } catch (Exception e) {
            LogError("initAppInfo, The format of appInfo is wrong", e);
        }
    }


    /**
     * Only the "banner" type, matched case-insensitively, does anything; "interstitial" and
     * unknown types are only logged. A null adInfo throws inside the try and is logged.
     */
    @Override
    public void showAds(final Hashtable<String, String> adInfo, int pos) {
        LogDebug("showAds:" + adInfo + " pos:" + pos);
        try {
            String typeStr = adInfo.get("type");
            if ("banner".equalsIgnoreCase(typeStr)) {
                showBannerAd(adInfo, pos);
            } else if ("interstitial".equalsIgnoreCase(typeStr)) {
                LogError("Now not support full screen view in Admob");
            } else {
                LogError("showAds: unknown ad type:" + typeStr);
            }
        } catch (Exception e) {
            LogError("Error when show Ads:", e);
        }
    }


    /**
     * Only a banner can be hidden, and its view is kept for reuse rather than destroyed.
     */
    @Override
    public void hideAds(Hashtable<String, String> adInfo) {
        try {
            String typeStr = adInfo.get("type");
            if ("banner".equalsIgnoreCase(typeStr)) {
                hideBannerAd();
            } else if ("interstitial".equalsIgnoreCase(typeStr)) {
                LogError("Now not support full screen view in Admob");
            } else {
                LogError("hideAds: unknown ad type:" + typeStr);
            }
        } catch (Exception e) {
            LogError("Error when hide Ads:", e);
        }
    }

    @Override
    public void spendPoints(int pointAmout) {
        // No point spending functions
        LogDebug("Admob not support spend points!");
    }


    @Override
    public void queryPoints() {
        // No points query functions
        LogError("Not available for admob");
    }


    /**
     * The location is ignored, because one interstitial is shared by all locations.
     */
    @Override
    public boolean isInterstitialAvailable(String location) {
        return mInterstitialAvailable;
    }

    @Override
    public void precacheInterstitial(final String location) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Without an interstitial unit ID the call fails at once with result 8 and the
                // location. While a load is pending, the call is dropped and no result is sent.
                if (mInterstitialAdUnitID == null || mInterstitialAdUnitID.length() == 0) {
                    LogError("precacheInterstitial: not initialized");
                    AdsWrapper.onAdsResult(AdsAdmob.this, 8, location);
                } else if (mInterstitialLoadInProgress) {
                    LogError("precacheInterstitial: load in progress");
                } else {
                    startInterstitialRequest(location);
                }
            }
        });
    }

    @Override
    public void showInterstitial(final String location) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // After showing, the availability flag is cleared, so another precache is needed
                // before the next show; code 9 is reported. If nothing is loaded, no result is
                // sent.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAvailable = false;
                    AdsWrapper.onAdsResult(AdsAdmob.this, 9, "interstitial shown");
                } else {
                    LogError("showInterstitial: none available");
                }
            }
        });
    }

    /**
     * Package-level twin of isInterstitialAvailable that reads the same flag.
     */
    boolean isAdAvailable(String location) {
        return mInterstitialAvailable;
    }

    /**
     * A new InterstitialAd is built for every request. Its listener captures location, so the
     * cached (7) and failed (8) results name the location that asked.
     */
    private void createInterstitialAd(final String location) {
        LogDebug("createInterstitialAd");
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mInterstitialAdUnitID);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                mInterstitialLoadInProgress = false;
                mInterstitialAvailable = true;
                LogDebug("interstitial:onAdLoaded");
                AdsWrapper.onAdsResult(AdsAdmob.this, 7, "interstitial cached for location:" + location);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mInterstitialLoadInProgress = false;
                mInterstitialAvailable = false;
                String msg = getErrorReason(errorCode);
                LogDebug("interstitial:onAdFailedToLoad:" + msg);
                AdsWrapper.onAdsResult(AdsAdmob.this, 8, location);
            }
        });
    }

    private void showBannerAd(Hashtable<String, String> adInfo, final int pos) {
        // A per-call AdMobBannerSize overrides the configured default, and a malformed value falls
        // back to it. It is parsed on the calling thread and captured as finalBannerSize for the
        // runnable.
        int bannerAdSize = mBannerAdSize;
        if (adInfo.containsKey(PARAM_BANNER_SIZE)) {
            try {
                bannerAdSize = Integer.valueOf(adInfo.get(PARAM_BANNER_SIZE));
            } catch (Exception e) {
            }
        }
        final int finalBannerSize = bannerAdSize;


        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // check to see if there is a cached one that can be used
                if (mAdView != null && mBannerPosition == pos) {
                    LogDebug("showBannerAd: have one invisible, showing it");
                    mAdView.setVisibility(View.VISIBLE);
                    mAdView.setEnabled(true);
                } else {
                    LogDebug("showBannerAd: creating a new one; old/new pos:" + mBannerPosition + "/" + pos);
                    mBannerPosition = pos;

                    // The old view is detached and destroyed before a new one is assigned, which
                    // keeps at most one AdView alive; destroyBannerAd leaves mBannerPosition
                    // alone.
                    destroyBannerAd();

                    AdSize adSize = AdSize.BANNER;
                    switch (finalBannerSize) {
                        case ADMOB_SIZE_BANNER:
                            adSize = AdSize.BANNER;
                            break;
                        case ADMOB_SIZE_IABMRect:
                        case ADMOB_SIZE_IABBanner:
                            adSize = AdSize.MEDIUM_RECTANGLE;
                            break;
                        case ADMOB_SIZE_IABLeaderboard:
                            adSize = AdSize.LEADERBOARD;
                            break;
                        case ADMOB_SIZE_Skyscraper:
                            adSize = AdSize.WIDE_SKYSCRAPER;
                            break;
                        case ADMOB_SIZE_SmartBanner_Portrait:
                        case ADMOB_SIZE_SmartBanner_Landscape:
                        default:
                            adSize = AdSize.SMART_BANNER;
                            break;
                    }
                    LogDebug("showBannerAd: size:" + adSize);

                    // The new view is not attached here; AdmobAdsListener.onAdLoaded adds it once
                    // an ad arrives, if it is still enabled. For example, showAds with pos 2 after
                    // a banner at pos 1 destroys the old view, then builds and loads a new one.
                    mAdView = new AdView(mContext);
                    mAdView.setAdUnitId(mBannerAdUnitID);
                    mAdView.setAdSize(adSize);
                    mAdView.setAdListener(new AdmobAdsListener());

                    startBannerRequest();
                }
            }
        });
    }

    /**
     * Disabling the view also stops onAdLoaded from attaching a banner whose ad is still loading.
     */
    private void hideBannerAd() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    LogDebug("hideBannerAd");
                    mAdView.setVisibility(View.GONE);
                    mAdView.setEnabled(false);
                }
            }
        });
    }

    /**
     * Changes the view hierarchy, so it must run on the main thread; it is called only from
     * showBannerAd's runnable. Removing the view from its parent first keeps the layout from
     * holding a destroyed view.
     */
    private void destroyBannerAd() {
        if (mAdView == null) return;

        LogDebug("destroyBannerAd");
        if (mAdView.getParent() != null) ((ViewGroup) mAdView.getParent()).removeView(mAdView);
        mAdView.destroy();
        mAdView = null;
    }

    /**
     * Requires mAdView to be set. A failure while adding test devices is logged, and the request
     * is still sent.
     */
    private void startBannerRequest() {
        LogDebug("startBannerRequest");
        AdRequest.Builder builder = new AdRequest.Builder();
        if (mDebugMode) {// for test only
            try {
                LogDebug("Adding test devices");
                builder.addTestDevice("YOUR_TEST_DEVICE_ID");
                if (mTestDevices != null) {
                    for (String device : mTestDevices) {
                        builder.addTestDevice(device);
                    }
                }
            } catch (Exception e) {
                LogError("Error during add test device", e);
            }
        }

        AdRequest adRequest = builder.build();
        mAdView.loadAd(adRequest);
    }

    /**
     * The flags are set before the ad is built, so a second precache that arrives before the
     * callback is dropped.
     */
    private void startInterstitialRequest(String location) {
        mInterstitialLoadInProgress = true;
        mInterstitialAvailable = false;

        createInterstitialAd(location);
        AdRequest.Builder builder = new AdRequest.Builder();
        if (mDebugMode) {// for test only
            try {
                LogDebug("Adding test devices");
                builder.addTestDevice("YOUR_TEST_DEVICE_ID");
                if (mTestDevices != null) {
                    for (String device : mTestDevices) {
                        builder.addTestDevice(device);
                    }
                }
            } catch (Exception e) {
                LogError("Error during add test device", e);
            }
        }
        mInterstitialAd.loadAd(builder.build());

        LogDebug("precacheInterstitial: request started");
    }

    /**
     * The HashSet collapses duplicates. IDs apply only to requests started after this call.
     */
    public void addTestDevice(String deviceID) {
        LogDebug("addTestDevice invoked : " + deviceID);
        if (mTestDevices == null) {
            mTestDevices = new HashSet<String>();
        }
        mTestDevices.add(deviceID);
    }


    /**
     * Unmapped codes return an empty string; the result is used only in interstitial failure logs.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;

    }


    /**
     * Reads the current mAdView and mBannerPosition fields when each callback runs, rather than
     * holding its own view.
     */
    private class AdmobAdsListener extends AdListener {

        @Override
        public void onAdLoaded() {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdView.isEnabled()) {
                        LogDebug("onAdLoaded - banner enabled, showing it");
                        if (mAdView.getParent() == null) {
                            LogDebug("Banner view not attached, attaching it");
                            AdsWrapper.addAdView(mAdView, mBannerPosition);
                        }
                        mAdView.setVisibility(View.VISIBLE);
                    } else {
                        LogDebug("onAdLoaded - banner disabled");
                    }
                    // Code 0 is reported whether or not the banner was shown.
                    AdsWrapper.onAdsResult(mAdapter, 0, "Ads request received success!");
                }
            });
        }

        /**
         * Runs on the SDK's callback thread without switching threads. It reports code 6 with a
         * lowercase reason, or "unknown error" for codes not listed.
         */
        @Override
        public void onAdFailedToLoad(int errorCode) {

            String errorReason = "unknown error";
            switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    errorReason = "internal error";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    errorReason = "invalid request";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    errorReason = "network error";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    errorReason = "no fill";
                    break;
            }
            LogDebug("failed to receive ad : 6 , " + errorReason);
            AdsWrapper.onAdsResult(mAdapter, 6, errorReason);
        }

        /**
         * Opening and closing report codes 1 and 2; leaving the application reports nothing.
         */
        @Override
        public void onAdOpened() {
            AdsWrapper.onAdsResult(mAdapter, 1, "Ads view shown!");
        }

        @Override
        public void onAdClosed() {
            AdsWrapper.onAdsResult(mAdapter, 2, "Ads view dismissed!");
        }


        @Override
        public void onAdLeftApplication() {
        }
    }


    @Override
    String getLogTag() {
        return "AdsAdmob";
    }

    @Override
    public String getPluginVersion() {
        return "1.0.1";
    }

    @Override
    public String getSDKVersion() {
        return "N/A";
    }

}
