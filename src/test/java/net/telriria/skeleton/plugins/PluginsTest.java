/*
 * Exercises the plugin layer against a launched AppActivity: lifecycle events reaching listeners,
 * the AdMob banner and interstitial flow, analytics logging, product lists, and Google Play
 * purchases. Native callbacks are read back through NativeLibrary.take as strings. idle() is
 * called after actions whose results arrive later through the main looper. ADMOB and IAP hold the
 * slash-form class names that AdsWrapper and IAPWrapper put first in each callback.
 */
package net.telriria.skeleton.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import nativelib.NativeLibrary;
import net.telriria.skeleton.AppActivity;
import net.telriria.skeleton.lifecycle.ActivityLifeCycleManager;
import net.telriria.skeleton.lifecycle.ActivityMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    /**
     * Prefix of every AdMob callback: the native name, then the adapter's class name in slash
     * form, then the code and message.
     */
    private static final String ADMOB = "nativeOnAdsResult[net/telriria/skeleton/plugins/AdsAdmob, ";
    private static final String IAP = "net/telriria/skeleton/plugins/IAPGooglePlay, ";

    private ActivityController<AppActivity> mController;
    private AppActivity mActivity;

    @Before
    public void launch() {
        // Clears callbacks left from earlier tests before launching.
        NativeLibrary.clear();
        mController = Robolectric.buildActivity(AppActivity.class).setup();
        mActivity = mController.get();
    }

    @After
    public void leaveDebugMode() {
        // mDebugMode is static on Plugin, so a test that turns it on would otherwise leave it on
        // for the next one.
        Plugin.mDebugMode = false;
    }

    private static Hashtable<String, String> table(String... keysAndValues) {
        // Builds a table from alternating keys and values; an odd count fails at index i + 1.
        Hashtable<String, String> table = new Hashtable<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            table.put(keysAndValues[i], keysAndValues[i + 1]);
        return table;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<AdView> banners() {
        // Collects only the AdView children of the main layout, skipping the GL view and any other
        // child.
        List<AdView> banners = new ArrayList<>();
        RelativeLayout layout = PluginWrapper.getMainLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof AdView)
                banners.add((AdView) layout.getChildAt(i));
        }
        return banners;
    }

    @Test
    public void everyModuleHearsTheLifecycleAndMayConsumeResultsAndBack() {
        final List<String> heard = new ArrayList<>();
        // The anonymous Plugin is never added by hand, yet it must hear events, so constructing a
        // Plugin registers it. The finally removes both listeners whatever happens.
        Plugin module = new Plugin(mActivity) {
            String getLogTag() {
                return "TestModule";
            }

            public void onPause(Activity activity) {
                heard.add("pause");
            }

            public void onStop(Activity activity) {
                heard.add("stop");
            }

            public void onDestroy(Activity activity) {
                heard.add("destroy");
                ActivityLifeCycleManager.removeListener(this);
            }

            public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                heard.add("result " + requestCode);
                return true;
            }

            public boolean onBackPressed(Activity activity) {
                heard.add("back");
                return true;
            }
        };
        // A module after one that leaves during onDestroy still hears it.
        ActivityMonitor next = new ActivityMonitor() {
            public void onDestroy(Activity activity) {
                heard.add("next destroy");
            }
        };
        ActivityLifeCycleManager.addListener(next);
        try {
            Intent request = new Intent("com.example.PICK");
            mActivity.startActivityForResult(request, 42);
            // The result for request 42 is delivered to the activity, which passes it on with its
            // request code.
            shadowOf(mActivity).receiveResult(request, Activity.RESULT_OK, null);
            mActivity.onBackPressed();
            // The module returned true for back, so the press is consumed and the activity must
            // not finish.
            assertFalse(mActivity.isFinishing());
            mController.pause().stop().destroy();
            // The expected list fixes the order: result and back first, then pause, stop and
            // destroy from the controller, with module's destroy before next's.
            assertEquals(Arrays.asList("result 42", "back", "pause", "stop", "destroy", "next destroy"), heard);
        } finally {
            ActivityLifeCycleManager.removeListener(module);
            ActivityLifeCycleManager.removeListener(next);
        }
    }

    @Test
    public void oneBannerIsShownHiddenReusedAndMoved() throws Exception {
        AdsAdmob ads = new AdsAdmob(mActivity);
        // The app id and banner ad unit are read by key, and the app id is logged when the plugin
        // initialises.
        ads.configDeveloperInfo(table("AppID", "app-1", "BannerAdID", "banner-1"));
        assertEquals("initialized with app id app-1", ShadowLog.getLogsForTag("Ads").get(0).msg);
        // POS_BOTTOM_LEFT is 5: it is not POS_CENTER and is above POS_TOP_RIGHT, so AdsWrapper
        // picks ALIGN_PARENT_BOTTOM, and as a left position also ALIGN_PARENT_LEFT.
        ads.showAds(table("type", "banner"), AdsWrapper.POS_BOTTOM_LEFT);
        idle();
        // Code 0 reports the loaded banner.
        assertEquals(ADMOB + "0, Ads request received success!]", NativeLibrary.take("nativeOnAdsResult"));
        AdView banner = banners().get(0);
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_LEFT]);

        // A click yields two callbacks, shown (1) and then dismissed (2), taken in that order.
        banner.performClick();
        assertEquals(ADMOB + "1, Ads view shown!]", NativeLibrary.take("nativeOnAdsResult"));
        assertEquals(ADMOB + "2, Ads view dismissed!]", NativeLibrary.take("nativeOnAdsResult"));

        // Hiding only sets GONE. Showing again at the same position makes the same view visible
        // and adds no second banner.
        ads.hideAds(table("type", "banner"));
        assertEquals(View.GONE, banner.getVisibility());
        ads.showAds(table("type", "banner"), AdsWrapper.POS_BOTTOM_LEFT);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Collections.singletonList(banner), banners());

        // A new position replaces the banner: the layout still holds one, but it is a different
        // AdView. It is placed for POS_TOP (1) with ALIGN_PARENT_TOP and, being neither left nor
        // right, CENTER_HORIZONTAL.
        ads.showAds(table("type", "banner"), AdsWrapper.POS_TOP);
        idle();
        assertEquals(1, banners().size());
        AdView moved = banners().get(0);
        assertNotSame(banner, moved);
        rules = ((RelativeLayout.LayoutParams) moved.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
    }

    @Test
    public void aBannerWithoutAnAdUnitFailsToLoad() throws Exception {
        AdsAdmob ads = new AdsAdmob(mActivity);
        // Without a BannerAdID the load fails with code 6, and no banner stays in the layout.
        ads.configDeveloperInfo(table("AppID", "app-1"));
        ads.showAds(table("type", "banner"), AdsWrapper.POS_CENTER);
        idle();
        assertEquals(ADMOB + "6, invalid request]", NativeLibrary.take("nativeOnAdsResult"));
        assertTrue(banners().isEmpty());
    }

    @Test
    public void anInterstitialIsCachedWithTestDevicesAndShown() throws Exception {
        AdsAdmob ads = new AdsAdmob(mActivity);
        ads.configDeveloperInfo(table("AppID", "app-1", "InterstitialAdID", "inter-1"));
        // Debug mode plus a test device make the request log name the device; the check reads the
        // tag's second log entry.
        ads.setDebugMode(true);
        ads.addTestDevice("device-7");
        ads.precacheInterstitial("menu");
        assertTrue(ShadowLog.getLogsForTag("Ads").get(1).msg.contains("device-7"));
        // The interstitial is unavailable until the posted load completes. The cache callback (7)
        // names the location, and showing it (9) uses it up.
        assertFalse(ads.isInterstitialAvailable("menu"));
        idle();
        assertEquals(ADMOB + "7, interstitial cached for location:menu]", NativeLibrary.take("nativeOnAdsResult"));
        assertTrue(ads.isInterstitialAvailable("menu"));

        ads.showInterstitial("menu");
        assertEquals(ADMOB + "9, interstitial shown]", NativeLibrary.take("nativeOnAdsResult"));
        assertFalse(ads.isInterstitialAvailable("menu"));
    }

    @Test
    public void anInterstitialWithoutAnAdUnitIsNotCached() throws Exception {
        AdsAdmob ads = new AdsAdmob(mActivity);
        ads.configDeveloperInfo(table("AppID", "app-1"));
        // Without an InterstitialAdID the game gets code 8 with the location as the message.
        ads.precacheInterstitial("menu");
        assertEquals(ADMOB + "8, menu]", NativeLibrary.take("nativeOnAdsResult"));
    }

    @Test
    public void analyticsEventsErrorsAndScreensReachTheService() {
        FirebaseAnalyticsPlugin analytics = new FirebaseAnalyticsPlugin(mActivity);
        // Six calls, but only three log lines are expected, because logError with a null message,
        // logEvent without parameters and startSession add none. An event's parameters appear as a
        // Bundle, an error as an ERROR event with its id and message, and a screen with the
        // activity's class name.
        analytics.logEvent("LEVEL_UP", table("level", "3"));
        analytics.logError("E1", "boom");
        analytics.logError("E2", null);
        analytics.logEvent("NO_PARAMS");
        analytics.startSession("key");
        analytics.trackScreen("Menu");

        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertEquals(3, sent.size());
        assertEquals("event LEVEL_UP Bundle[{level=3}]", sent.get(0).msg);
        assertTrue(sent.get(1).msg.startsWith("event ERROR"));
        assertTrue(sent.get(1).msg.contains("id=E1"));
        assertTrue(sent.get(1).msg.contains("message=boom"));
        assertEquals("screen Menu (AppActivity)", sent.get(2).msg);
    }

    @Test
    public void aPurchaseIsPaidCancelledOrFailedAsBillingAnswers() throws Exception {
        IAPGooglePlay iap = new IAPGooglePlay(mActivity);
        // With no answer queued, the launch comes back as 3. payForProduct passes that to
        // onPurchasesUpdated as a failure: result 3 with {"responseCode":3}.
        iap.payForProduct(table("IAPId", "gems"));
        idle();
        assertEquals("nativeOnPayResult[" + IAP + "3, {\"responseCode\":3}]", NativeLibrary.take("nativeOnPayResult"));

        BillingClient.answerNextPurchase(BillingClient.BillingResponse.USER_CANCELED);
        iap.payForProduct(table("IAPId", "gems"));
        idle();
        // USER_CANCELED arrives as code 1 and is the only code mapped to the cancel result, 7.
        assertEquals("nativeOnPayResult[" + IAP + "7, {\"responseCode\":1}]", NativeLibrary.take("nativeOnPayResult"));

        BillingClient.answerNextPurchase(BillingClient.BillingResponse.OK);
        iap.payForProduct(table("IAPId", "gems"));
        idle();
        String paid = NativeLibrary.take("nativeOnPayResult");
        // An OK answer gives success (0) with the purchase's fields as JSON; of the order id, only
        // its prefix is checked.
        assertTrue(paid, paid.startsWith("nativeOnPayResult[" + IAP + "0, {"));
        assertTrue(paid, paid.contains("\"productId\":\"gems\""));
        assertTrue(paid, paid.contains("\"orderId\":\"GPA."));
    }

    @Test
    public void productListsAndFailuresReachTheGameAsJson() throws Exception {
        IAPGooglePlay iap = new IAPGooglePlay(mActivity);
        Map<String, Object> gems = Collections.singletonMap("productId", (Object) "gems");
        // A product list reaches the game as code 0 with a JSON array holding one object per map.
        IAPWrapper.onProductsResultSuccess(iap, Collections.singletonList(gems));
        assertEquals("nativeOnProductsResult[" + IAP + "0, [{\"productId\":\"gems\"}]]", NativeLibrary.take("nativeOnProductsResult"));

        IAPWrapper.onProductsResultFailed(iap, "no \"network\"");
        // A failure is code 1 with the message inside a JSON error object and its quotes escaped,
        // so no "network" becomes "no \"network\"".
        assertEquals("nativeOnProductsResult[" + IAP + "1, { \"error\": \"no \\\"network\\\"\"}]", NativeLibrary.take("nativeOnProductsResult"));
    }
}
