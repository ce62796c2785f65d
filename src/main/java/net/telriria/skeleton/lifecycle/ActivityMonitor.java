package net.telriria.skeleton.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A listener that does nothing and consumes nothing, so subclasses override only the events they
 * need.
 */
public class ActivityMonitor implements ActivityLifeCycleListener {
    /**
     * Every event is a no-op here, so a subclass overrides only the events it needs.
     */
    public void onCreate (Activity activity, Bundle savedInstanceState) {
    }

    public void onDestroy (Activity activity) {
    }

    public void onStart (Activity activity) {
    }

    public void onStop (Activity activity) {
    }

    public void onResume (Activity activity) {
    }

    public void onPause (Activity activity) {
    }

    /**
     * False leaves the result unconsumed. Override and return true to consume it.
     */
    public boolean onActivityResult (Activity activity,int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * False lets the activity's own back handling go on.
     */
    public boolean onBackPressed (Activity activity) {
        return false;
    }
}
