/*
 * Drives the JniUtil entry points the native game calls and checks their effects through
 * Robolectric shadows and the native callbacks, which NativeLibrary.take hands back as strings
 * such as "nativeSet[true]". Each test starts from a freshly launched AppActivity with earlier
 * callbacks cleared. idle() drains the main looper wherever a result arrives through posted work.
 * The cases cover local notifications, the rate dialog, opening URLs, the in-app web page, saving
 * pictures with their permission answers, app and device facts, and connectivity changes.
 */
package net.telriria.skeleton.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.UUID;

import nativelib.NativeLibrary;
import net.telriria.skeleton.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class JniUtilTest {

    private AppActivity mActivity;

    @Before
    public void launch() {
        // Clearing before the launch drops callbacks left over from an earlier test, so each take
        // only sees what this test caused.
        NativeLibrary.clear();
        mActivity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void idle() {
        // Runs every task waiting on the main looper, so results delivered through posted work are
        // in place before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScheduledNotificationFiresOpensTheGameAndCanBeCancelled() throws Exception {
        JniUtil.jniRequestAllowNotifications();
        // Only the log line is checked, and it must be the first entry under the JniUtil tag.
        assertEquals("jniRequestAllowNotifications called", ShadowLog.getLogsForTag("JniUtil").get(0).msg);

        long now = ShadowSystem.currentTimeMillis();
        JniUtil.jniScheduleLocalNotification("Your crops are ready", 60, false);
        ShadowAlarmManager alarms = shadowOf(mActivity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The delay is given in seconds: 60 s from the shadow clock's current time becomes a
        // trigger time 60000 ms later.
        assertEquals(now + 60000, alarm.triggerAtTime);

        // Sending the alarm's PendingIntent delivers it as at trigger time. The resulting
        // notification must use the text as its title, the launcher mipmap as its small icon, and
        // an intent that opens AppActivity.
        alarm.operation.send();
        idle();
        NotificationManager notifications = mActivity.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Your crops are ready", notification.extras.getString(Notification.EXTRA_TITLE));
        int icon = mActivity.getResources().getIdentifier("ic_launcher", "mipmap", mActivity.getPackageName());
        assertEquals(icon, notification.getSmallIcon().getResId());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());

        // Cancelling must both drop the pending alarm and clear notifications that were already
        // posted.
        JniUtil.jniCancelLocalNotifications();
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void eachRateButtonCallsItsOwnNativeCallback() throws Exception {
        // Parallel arrays: button i must lead to callback i, called with no arguments and so shown
        // as "[]".
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
        String[] callbacks = {"nativeOnRateUsButtonYes", "nativeOnRateUsButtonNo", "nativeOnRateUsButtonLater"};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh dialog on each pass keeps every click on its own dialog; the third label
            // goes to the neutral button.
            JniUtil.jniShowRateThisApp("Enjoying the game?", "Yes", "No", "Later");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Enjoying the game?", shadowOf(dialog).getMessage());
            assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
            dialog.getButton(buttons[i]).performClick();
            idle();
            assertEquals(callbacks[i] + "[]", NativeLibrary.take(callbacks[i]));
        }
    }

    @Test
    public void aMarketUrlNothingHandlesIsRetriedOnTheWebStore() {
        shadowOf(mActivity.getApplication()).checkActivities(true);
        // Each pair is a market link and the web store address it must be retried as. details?id=X
        // keeps its id, while search?q=pub:X becomes the developer page for X.
        String[][] urls = {
                {"market://details?id=com.example.game", "https://play.google.com/store/apps/details?id=com.example.game"},
                {"market://search?q=pub:Example", "https://play.google.com/store/apps/developer?id=Example"}};
        for (String[] url : urls) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(url[1]));
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new android.content.pm.ActivityInfo();
            browser.activityInfo.packageName = "com.example.browser";
            browser.activityInfo.name = "Browser";
            // Only the web address gets a resolver, registered before the call, so the market
            // intent fails and the retry succeeds.
            shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(web, browser);

            JniUtil.jniOpenUrl(url[0]);
            assertEquals(Uri.parse(url[1]), shadowOf(mActivity.getApplication()).getNextStartedActivity().getData());
        }

        // A URL that nothing resolves starts no activity and is only logged, as the tag's first
        // entry.
        JniUtil.jniOpenUrl("https://nothing.example/");
        assertNull(shadowOf(mActivity.getApplication()).getNextStartedActivity());
        assertEquals("Cannot open url https://nothing.example/", ShadowLog.getLogsForTag("JniUtil").get(0).msg);
    }

    @Test
    public void theWebPageShowsHtmlOrUrlAndHandsOtherLinksOn() {
        // The call starts InternalWebBrowser, which loads the HTML with the second argument as its
        // base URL.
        JniUtil.jniShowHtml("<p>News</p>", "https://news.example/");
        Intent html = shadowOf(mActivity).getNextStartedActivity();
        WebView htmlView = webView(Robolectric.buildActivity(InternalWebBrowser.class, html).setup().get());
        assertEquals("https://news.example/", shadowOf(htmlView).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("<p>News</p>", shadowOf(htmlView).getLastLoadDataWithBaseURL().data);

        // initWithUrl goes through the same activity but loads the address directly.
        InternalWebBrowser.initWithUrl("https://help.example/", mActivity);
        Intent url = shadowOf(mActivity).getNextStartedActivity();
        InternalWebBrowser browser = Robolectric.buildActivity(InternalWebBrowser.class, url).setup().get();
        WebView urlView = webView(browser);
        assertEquals("https://help.example/", shadowOf(urlView).getLastLoadedUrl());

        // An http link is loaded inside the same view and the page stays open.
        shadowOf(urlView).getWebViewClient().shouldOverrideUrlLoading(urlView, "http://help.example/more");
        assertEquals("http://help.example/more", shadowOf(urlView).getLastLoadedUrl());
        assertFalse(browser.isFinishing());
        // A geo: link that no activity can take, with checkActivities on, also leaves the page
        // open.
        shadowOf(mActivity.getApplication()).checkActivities(true);
        shadowOf(urlView).getWebViewClient().shouldOverrideUrlLoading(urlView, "geo:0,0");
        assertFalse(browser.isFinishing());
        // With checkActivities off, a mailto: link is handed to another activity and the page
        // finishes.
        shadowOf(mActivity.getApplication()).checkActivities(false);
        shadowOf(urlView).getWebViewClient().shouldOverrideUrlLoading(urlView, "mailto:help@example.com");
        assertEquals(Uri.parse("mailto:help@example.com"), shadowOf(browser).getNextStartedActivity().getData());
        assertTrue(browser.isFinishing());

        // An intent with neither HTML nor a URL makes the page finish during onCreate.
        Intent empty = new Intent(mActivity, InternalWebBrowser.class);
        assertTrue(Robolectric.buildActivity(InternalWebBrowser.class, empty).create().get().isFinishing());
    }

    private static WebView webView(InternalWebBrowser browser) {
        // The WebView is taken as the first child of the page's content view.
        return (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void aPictureIsSavedToTheAlbumOnceStorageIsAllowed() throws Exception {
        File picture = File.createTempFile("picture", ".jpg");
        // Three known bytes let the copy in the album be compared exactly.
        Files.write(picture.toPath(), new byte[] {1, 2, 3});

        JniUtil.jniAddImageToGallery(picture.getPath(), "Trophies", "shot");
        // No storage permission is held yet, so the first call asks for WRITE_EXTERNAL_STORAGE.
        // Answering with that request's own code resumes the save.
        int request = shadowOf(mActivity).getLastRequestedPermission().requestCode;
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(mActivity).getLastRequestedPermission().requestedPermissions);
        mActivity.onRequestPermissionsResult(request, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});

        assertEquals("nativeOnSaveImageToGallery[0, Success]", NativeLibrary.take("nativeOnSaveImageToGallery"));
        // The copy goes to a folder named by the second argument under the public Pictures
        // directory, and is named from the third argument plus digits, such as shot12345.jpg.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Trophies");
        File saved = album.listFiles()[0];
        assertTrue(saved.getName().matches("shot\\d+\\.jpg"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aDeniedOrHeldPermissionIsAnsweredWithoutOrBeforeAnyRequest() throws Exception {
        File picture = File.createTempFile("picture", ".jpg");
        JniUtil.jniAddImageToGallery(picture.getPath(), "Trophies", "shot");
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        // Denying the request answers the game with code 1 and "Permission denied".
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("nativeOnSaveImageToGallery[1, Permission denied]", NativeLibrary.take("nativeOnSaveImageToGallery"));

        // Once the permission is held, the save completes at once and no new request is made, so
        // the last request is still the earlier one.
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JniUtil.jniAddImageToGallery(picture.getPath(), "Trophies", "shot");
        assertEquals("nativeOnSaveImageToGallery[0, Success]", NativeLibrary.take("nativeOnSaveImageToGallery"));
        assertSame(request, shadowOf(mActivity).getLastRequestedPermission());

        // A source file that does not exist is reported with code 1; only that prefix is checked.
        JniUtil.jniAddImageToGallery(picture.getPath() + ".missing", "Trophies", "shot");
        assertTrue(NativeLibrary.take("nativeOnSaveImageToGallery").startsWith("nativeOnSaveImageToGallery[1, "));
    }

    @Test
    public void theGameReadsTheAppsAndTheDevicesFacts() {
        assertEquals("Skeleton", JniUtil.jniGetAppName());
        assertEquals("1.0", JniUtil.jniGetVersionString());
        assertEquals("1", JniUtil.jniGetBuildNumber());
        assertEquals("net.telriria.skeleton", JniUtil.jniGetPackageName());
        assertEquals("35", JniUtil.jniGetOSVersion());
        // The notification id stays empty until a registration has been recorded, and an unknown
        // resource name gives an empty string.
        assertEquals("", JniUtil.jniGetNotificationId());
        assertTrue(JniUtil.jniIsNetworkAvailable());
        assertEquals("Skeleton", JniUtil.jniGetResourceString("app_name"));
        assertEquals("", JniUtil.jniGetResourceString("no_such_string"));
        assertEquals("Skeleton", JniUtil.jniGetResourceStringForPackage("app_name", "net.telriria.skeleton"));

        String uuid = JniUtil.jniGetUUID();
        // Round-tripping through UUID.fromString checks the string is in canonical form, and a
        // second call must give the same value.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        assertEquals(uuid, JniUtil.jniGetUUID());

        TimeZone zone = TimeZone.getDefault();
        try {
            // Asia/Kolkata is 5 h 30 min ahead of UTC, so the offset is 5.5 × 3600 = 19800
            // seconds, returned as a string. The finally restores the default zone for later
            // tests.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            assertEquals("19800", JniUtil.jniGetTimeZoneOffset());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theGameHearsWhenTheConnectionComesAndGoes() throws Exception {
        // A connectivity broadcast flagged with EXTRA_NO_CONNECTIVITY reaches the game as
        // nativeSet with false, and one without the flag as true.
        mActivity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        idle();
        assertEquals("nativeSet[false]", NativeLibrary.take("nativeSet"));
        mActivity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("nativeSet[true]", NativeLibrary.take("nativeSet"));

        assertTrue(ConnectionDetector.isConnectingToInternet(mActivity));
        ConnectivityManager connectivity = mActivity.getSystemService(ConnectivityManager.class);
        // Removing every network and the active network info makes both ConnectionDetector and
        // jniIsNetworkAvailable report no connection.
        shadowOf(connectivity).clearAllNetworks();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(ConnectionDetector.isConnectingToInternet(mActivity));
        assertFalse(JniUtil.jniIsNetworkAvailable());
    }
}
