/*
 * Static helpers for the common package: logging through Android's Log, an AlertDialog builder for
 * a given context, and conversion of a list of maps into one JSON array string.
 */
package net.telriria.skeleton.common;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Util {

    public static void LogDebug(String tag, String msg) {
        // Debug lines are dropped unless Settings.DEBUG_ENABLED is set, while the error and
        // exception loggers below always write.
        if (Settings.DEBUG_ENABLED)
            Log.d(tag, msg);
    }

    public static void LogError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogException(String tag, Exception e) {
        Log.e(tag, e.toString(), e);
    }

    public static void LogException(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }

    public static AlertDialog.Builder getDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * Each map becomes a JSON object, in list order.
     */
    public static String listMapToJsonString(List<Map<String, Object>> listData) {
        // An empty list yields "[]".
        JSONArray array = new JSONArray();
        for (Map<String, Object> map : listData) {
            array.put(new JSONObject(map));
        }
        return array.toString();
    }
}
