/*
 * Sends analytics calls to Firebase Analytics. Only logEvent with a parameter map, logError (which
 * becomes an "ERROR" event) and trackScreen reach the SDK. Session, timing, exception-capture and
 * single-argument logEvent calls only write a debug log. The SDK calls are posted through
 * PluginWrapper.runOnMainThread, and each gets a FirebaseAnalytics instance for the current
 * activity when it runs.
 */
package net.telriria.skeleton.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Hashtable;

import org.json.JSONObject;

public  class FirebaseAnalyticsPlugin extends Plugin implements  AnalyticsInterface{


    private FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseAnalyticsPlugin(Context context) {
        super(context);
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        LogDebug("created with context:"+context);
    }

    @Override
    public void startSession(String appKey) {
        try {
            LogDebug("startSession:"+appKey+" (key ignored)");
        } catch (Exception e) {
            LogError("startSession failed:"+e.getLocalizedMessage());
        }
    }

    @Override
    public void stopSession() {
        LogDebug("stopSession");
    }

    @Override
    public void setSessionContinueMillis(int millis) {
        LogDebug("setSessionContinueMillis [not available]:" + millis);
    }

    @Override
    public void setCaptureUncaughtException(boolean enabled) {
        try {
            LogDebug("setCaptureUncaughtException:"+enabled+" - not available");
        } catch (Exception e) {
            LogError("setCaptureUncaughtException failed:"+e.getLocalizedMessage());
        }
    }

    @Override
    public void setDebugMode(boolean mode) {
        mDebugMode = mode;
    }

    @Override
    public void logError(String errorId, String message) {
        try {
            // Hashtable rejects null values, so a null errorId or message throws here and is only
            // logged. For example, logError("E1","boom") sends event "ERROR" with id=E1 and
            // message=boom.
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("id",errorId);
            params.put("message",message);
            logEvent("ERROR",params);
        } catch (Exception e) {
            LogError("logError failed:"+e.getLocalizedMessage());
        }
    }

    /**
     * Nothing is sent; only the overload with a parameter map reaches the SDK.
     */
    @Override
    public void logEvent(String eventId) {
        LogDebug("logEvent - not available:"+eventId);
    }

    @Override
    public void logEvent(final String eventId, final Hashtable<String, String> paramMap) {
        LogDebug("logEvent: "+eventId );
        // The work is posted to the main thread, so logEvent returns before the event is sent. Any
        // failure there, including a null paramMap, is logged rather than thrown to the caller.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity= getActivity();
                    Bundle params = new Bundle();
                    // Every value is sent as a string parameter; for example, {"level":"3"}
                    // becomes the Bundle string "level"="3", not a number.
                    for(String key:paramMap.keySet()){
                        params.putString(key, paramMap.get(key));
                    }
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    firebaseAnalytics.logEvent(eventId, params);
                } catch (Exception e) {
                    LogError("logEvent failed:"+e.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public void logTimedEventBegin(String eventId) {
        LogDebug("logTimedEventBegin - not available");
    }

    @Override
    public void logTimedEventEnd(String eventId) {
        LogDebug("logTimedEventEnd - not available");
    }

    /**
     * The activity is looked up when the runnable runs on the main thread, and both the instance
     * and setCurrentScreen use it.
     */
    void trackScreen(final String screenName) {
        LogDebug("trackScreen: "+screenName );
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                firebaseAnalytics.setCurrentScreen(activity, screenName, null /* class override */);
            }
        });
    }

    /**
     * Does nothing beyond logging.
     */
    void trackPurchase(JSONObject parameters) {
        LogDebug("Not available, IAP are tracked automatically");
    }

    @Override
    String getLogTag() {
        return "FirebaseAnalyticsPlugin";
    }

    @Override
    public String getPluginVersion() {
        return "0.1.0";
    }

    @Override
    public String getSDKVersion() {
        return "N/A";
    }
}
