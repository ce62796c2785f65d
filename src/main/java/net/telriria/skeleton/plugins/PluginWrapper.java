package net.telriria.skeleton.plugins;

import android.app.Activity;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Holds the activity and the main layout for the plugins, and runs their work on the UI thread or
 * on the game's GL thread.
 */
public class PluginWrapper {

    /**
     * Both are static and stay set until replaced.
     */
    private static Activity sActivity = null;
    private static RelativeLayout sMainLayout = null;

    /**
     * Must run before runOnMainThread or runOnGLThread; until then sActivity is null.
     */
    public static void init(Activity activity) {
        sActivity = activity;
    }

    /**
     * Called from AppActivity.setContentView, inside super.onCreate and so before init.
     */
    public static void setMainLayout(RelativeLayout layout) {
        sMainLayout = layout;
    }

    static RelativeLayout getMainLayout() {
        return sMainLayout;
    }

    public static void runOnMainThread(Runnable runnable) {
        sActivity.runOnUiThread(runnable);
    }

    /**
     * The activity given to init must be a Cocos2dxActivity, or the cast throws.
     */
    public static void runOnGLThread(Runnable runnable) {
        ((Cocos2dxActivity) sActivity).runOnGLThread(runnable);
    }
}
