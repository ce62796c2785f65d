/*
 * Registers a listener with ActivityLifeCycleManager as soon as this class is initialized. On the
 * activity's onCreate, the listener stores the activity for getActivity() and starts
 * ConnectionDetector; until then getActivity() returns null.
 */
package net.telriria.skeleton.common;

import android.app.Activity;
import android.os.Bundle;

import net.telriria.skeleton.lifecycle.ActivityLifeCycleManager;
import net.telriria.skeleton.lifecycle.ActivityMonitor;

//Static class that registers a listener with the ActivityLifeCycleManager
public class ActivityLifeCycleWrapper {

    private static Activity sActivity = null;

    static Activity getActivity() { return sActivity; }

    //All necessary initializations
    static {
        ActivityLifeCycleManager.addListener(new Listener());
    }

    static class Listener extends ActivityMonitor {
        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            sActivity = activity;
            ConnectionDetector.init(activity);
        }
    }
}
