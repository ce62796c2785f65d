/*
 * Base class for plugins that share one Activity and one debug flag, because both fields are
 * static. Each new plugin overwrites the shared Activity and registers itself for lifecycle
 * events. The lifecycle hooks do nothing by default, and the two boolean ones return false.
 */
package net.telriria.skeleton.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.telriria.skeleton.common.Util;
import net.telriria.skeleton.lifecycle.ActivityLifeCycleListener;
import net.telriria.skeleton.lifecycle.ActivityLifeCycleManager;

public abstract class Plugin implements ActivityLifeCycleListener {
    /**
     * This field is static, so the plugin constructed last sets the Activity that every plugin
     * returns from getContext and getActivity.
     */
    protected static Activity mContext;
    /**
     * Shared by every plugin; LogDebug writes only while this is true, while LogError always
     * writes.
     */
    protected static boolean mDebugMode;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The plugin is added
     * to ActivityLifeCycleManager, so it hears the activity's lifecycle from then on.
     */
    protected Plugin(Context context) {
        mContext = (Activity) context;
        ActivityLifeCycleManager.addListener(this);
    }

    protected Context getContext() {
        return mContext;
    }

    protected Activity getActivity() {
        return mContext;
    }

    protected void LogError(String msg, Exception e) {
        Util.LogException(getLogTag(), msg, e);
    }

    protected void LogError(String msg) {
        Util.LogError(getLogTag(), msg);
    }

    protected void LogDebug(String msg) {
        if (mDebugMode)
            Util.LogDebug(getLogTag(), msg);
    }

    /**
     * Each subclass supplies the tag that all three log helpers pass to Util.
     */
    abstract String getLogTag();

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public boolean onBackPressed(Activity activity) {
        return false;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

}
