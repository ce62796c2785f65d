/*
 * Checks how the messaging token is registered with the app's backend. A mock HTTP server listens
 * at the address of Settings.GCM_REGISTRATION_URL, and each test queues the server's answers
 * before launching AppActivity. The recorded requests and JniUtil.jniGetNotificationId then show
 * what was sent and whether it was kept. Further cases cover the Play services dialog, the token
 * service, and the logging of an incoming message.
 */
package net.telriria.skeleton.googleplay;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import java.net.InetAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import net.telriria.skeleton.AppActivity;
import net.telriria.skeleton.common.JniUtil;
import net.telriria.skeleton.googleplay.fcm.MyFcmListenerService;
import net.telriria.skeleton.googleplay.fcm.MyInstanceIDListenerService;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private final MockWebServer mBackend = new MockWebServer();

    @Before
    public void startBackend() throws Exception {
        URI url = URI.create(Settings.GCM_REGISTRATION_URL);
        // The server must bind the exact host and port of the registration URL, since that is
        // where the app posts.
        mBackend.start(InetAddress.getByName(url.getHost()), url.getPort());
        // The launch's background registration runs at once, so a test sees its outcome.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopBackend() throws Exception {
        // Shutting down frees the port for the next test, which binds the same one.
        mBackend.shutdown();
    }

    private static AppActivity launch() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> form = new HashMap<>();
        // Parses a form-encoded body: pairs are split on "&", each pair on its first "=" only so a
        // value may contain "=", and the value is URL-decoded. Every pair must contain "=", or
        // field[1] is out of range.
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] field = pair.split("=", 2);
            form.put(field[0], URLDecoder.decode(field[1], "UTF-8"));
        }
        return form;
    }

    @Test
    public void launchPostsTheTokenOnceAndRecordsIt() throws Exception {
        // A 201 answer counts as success, as the recorded token shows.
        mBackend.enqueue(new MockResponse().setResponseCode(201));
        launch();

        RecordedRequest request = mBackend.takeRequest(5, SECONDS);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals("POST", request.getMethod());
        assertEquals("/api/app/gcm", request.getPath());
        assertEquals(Settings.ACCEPT_HEADER_JSON, request.getHeader("Accept"));
        // The user agent joins the app name, version and OS version, as in "Skeleton/1.0 (android
        // 35)".
        assertEquals("Skeleton/1.0 (android 35)", request.getHeader("User-Agent"));
        Map<String, String> form = form(request);
        assertEquals("skeleton", form.get("app_id"));
        assertEquals("android", form.get("platform"));
        // tz and hid must match what JniUtil gives the game, so the backend sees the same offset
        // and device id.
        assertEquals(JniUtil.jniGetTimeZoneOffset(), form.get("tz"));
        assertEquals(JniUtil.jniGetUUID(), form.get("hid"));
        assertEquals(token, form.get("regid"));
        assertEquals("net.telriria.skeleton", form.get("pak"));
        assertEquals("1.0", form.get("ver"));
        assertEquals("1", form.get("build"));
        assertEquals("en", form.get("lang"));
        assertEquals(token, JniUtil.jniGetNotificationId());

        // A second launch after a recorded success sends nothing, so the count stays at one.
        launch();
        assertEquals(1, mBackend.getRequestCount());
    }

    @Test
    public void aFailedAnswerIsNotRecordedAndTheNextLaunchSendsAgain() throws Exception {
        // Answers are served in order: the first launch gets 500 and the second 200.
        mBackend.enqueue(new MockResponse().setResponseCode(500));
        mBackend.enqueue(new MockResponse().setResponseCode(200));
        launch();
        assertEquals(1, mBackend.getRequestCount());
        // After the 500 the token is not kept, so the notification id stays empty and the next
        // launch posts again.
        assertEquals("", JniUtil.jniGetNotificationId());

        launch();
        assertEquals(2, mBackend.getRequestCount());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), JniUtil.jniGetNotificationId());
    }

    @Test
    public void withoutPlayServicesTheDialogsAnswerStartsTheTokenService() throws Exception {
        mBackend.enqueue(new MockResponse().setResponseCode(200));
        AppActivity activity = launch();

        // Without Play services a dialog appears on launch. Its positive button starts a
        // resolution activity for a result, and answering that with RESULT_OK starts the token
        // service.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent resolution = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(resolution, Activity.RESULT_OK, null);

        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(MyInstanceIDListenerService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void withPlayServicesTheTokenServiceStartsAndRegistersTheToken() throws Exception {
        // Installing a package under Play services' name makes the check pass, so no dialog is
        // shown and the token service is started directly.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        mBackend.enqueue(new MockResponse().setResponseCode(500));
        mBackend.enqueue(new MockResponse().setResponseCode(200));
        AppActivity activity = launch();
        // The launch's own post takes the 500. The service, started by hand, then posts again and
        // gets the 200, carrying the current token as regid.
        mBackend.takeRequest(5, SECONDS);

        assertNull(ShadowAlertDialog.getLatestDialog());
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(MyInstanceIDListenerService.class, service).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, form(mBackend.takeRequest(5, SECONDS)).get("regid"));
    }

    @Test
    public void anIncomingMessageIsReadAndLogged() {
        Bundle extras = new Bundle();
        extras.putString("google.message_id", "m1");
        extras.putString("from", "sender");
        extras.putString("score", "42");
        // The extras carry a message id, a sender and one data field, and the service's log line
        // must show all three.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(extras);
        Robolectric.buildService(MyFcmListenerService.class, event).create().startCommand(0, 1);

        String logged = ShadowLog.getLogsForTag("MyFcmListenerService").get(0).msg;
        assertTrue(logged, logged.contains("id:m1 from:sender data:{score=42}"));
    }
}
