package net.telriria.skeleton.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push registration token that was last sent to the app server,
 * so it can be checked before sending it again.
 */

public class GCMStatus {

    private static final String TAG = "GCMStatus";

    //The preference master object
    private static final String GCM_PREFERENCE_FILE = "GCMStatus";
    private static final String PROPERTY_REGISTERED_ON_SERVER = "registered_on_server";

    /**
     * @return Application's {@code SharedPreferences}.
     */
    public static SharedPreferences getGCMPreferences(Context context) {
        // Private file separate from the app's default preferences.
        return context.getSharedPreferences(GCM_PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    //Returns the registration token used to server
    public static String getToken(Context context) {
        String token;
        try {
            SharedPreferences prefs = getGCMPreferences(context);
            // Returns an empty string when nothing has been stored yet.
            token = prefs.getString(PROPERTY_REGISTERED_ON_SERVER, "");
        } catch (Exception e) {
            Util.LogError(TAG, "getToken:" + e.toString());
            // Any failure reading preferences is treated as having no token.
            return "";
        }
        return token;
    }

    //Return True if the token is already there
    public static boolean isRegisteredOnServer(Context context, final String token) {
        // An empty token matches both when nothing is stored and when reading failed.
        return getToken(context).equals(token);
    }

    public static void setIsRegisteredOnServer(Context context, final String token) {
        SharedPreferences prefs = getGCMPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REGISTERED_ON_SERVER, token);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }
}
