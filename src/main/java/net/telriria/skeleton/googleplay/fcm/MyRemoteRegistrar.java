/*
 * Posts an FCM token to the registration endpoint from Settings. registerToken asks GCMStatus
 * whether the token is already registered, and only otherwise sends a form of app and device
 * details. A successful response records the token, so later calls with the same token return
 * early.
 */
package net.telriria.skeleton.googleplay.fcm;

import android.content.Context;
import android.util.Log;

import net.telriria.skeleton.common.GCMStatus;
import net.telriria.skeleton.common.JniUtil;
import net.telriria.skeleton.googleplay.Settings;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyRemoteRegistrar {

    private static void LogDebug (String msg) { Log.d("MyRemoteRegistrar",msg); }

    static {
        try {
            System.loadLibrary("native");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    public static void registerToken (Context context,String token)
    {
        try {
            if (GCMStatus.isRegisteredOnServer(context,token)) {
                LogDebug("already registered");
            }
            else {
                LogDebug("starting async registration");
                sendRegistrationToServer(context,token);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }



    /**
     * Runs the HTTP call synchronously with execute(), so callers must stay off the UI thread;
     * every failure is logged and swallowed, leaving the token unrecorded so the next
     * registerToken call tries again.
     */
    private static void sendRegistrationToServer(Context context, String regid) {
        try {
            // Yields a string of the form name/version (android osVersion), built from the same
            // native getters that fill the form.
            String userAgent = JniUtil.jniGetAppName() + "/" + JniUtil.jniGetVersionString() + " (android " + JniUtil.jniGetOSVersion() + ")";

            OkHttpClient postClient = new OkHttpClient ();
            RequestBody formBody = new FormBody.Builder ()
                    .add("app_id",JniUtil.nativeGetAppId())
                    .add("platform", "android")
                    .add("tz", JniUtil.jniGetTimeZoneOffset())
                    .add("hid", JniUtil.jniGetUUID())
                    .add("regid", regid)
                    .add("pak", JniUtil.jniGetPackageName())
                    .add("ver", JniUtil.jniGetVersionString())
                    .add("build", JniUtil.jniGetBuildNumber())
                    .add("lang", JniUtil.nativeGetLanguage())
                    .build();

            Request request = new Request.Builder()
                    .url(Settings.GCM_REGISTRATION_URL)
                    .header("Accept",Settings.ACCEPT_HEADER_JSON)
                    .header("User-Agent", userAgent)
                    .post(formBody).build();

            Response response = postClient.newCall(request).execute();
            // isSuccessful covers HTTP 200 to 299; any other status is only logged and the token
            // stays unrecorded.
            if (response.isSuccessful()) {
                GCMStatus.setIsRegisteredOnServer(context,regid);
                LogDebug("Server registration complete");
            }
            else {
                LogDebug("Server registration failed:" + response.toString ());
            }
            // Closing the response releases its connection back to the client.
            response.close();
        } catch (Exception exception) {
            LogDebug ("Error connection to server:" + exception.getStackTrace());
        }
    }

}
