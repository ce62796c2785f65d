/*
 * Keeps a process-wide set of ActivityLifeCycleListener objects and fans each activity callback
 * out to them, so features can react to the lifecycle without changing the activity itself. The
 * activity must call each static method from its matching callback, and listeners run in the order
 * they were added. The void callbacks reach every listener in turn, while onActivityResult and
 * onBackPressed stop at the first listener that returns true.
 */
package net.telriria.skeleton.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ActivityLifeCycleManager {

    private static final String TAG = ActivityLifeCycleManager.class.getSimpleName();

    /**
     * CopyOnWriteArraySet keeps listeners in the order they were added and ignores duplicate adds.
     * Each dispatch iterates a snapshot, so a listener may add or remove listeners from a callback.
     */
    protected static Set<ActivityLifeCycleListener> sListeners = new CopyOnWriteArraySet<ActivityLifeCycleListener>();

    /**
     * Listeners are held for the life of the process; none is dropped unless removeListener is
     * called with it.
     */
    public static void addListener (ActivityLifeCycleListener listener) {
        try {
            sListeners.add(listener);
        } catch (Exception e) {
            Log.e (TAG,e.toString(),e);
        }
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    public static void removeListener (ActivityLifeCycleListener listener) {
        try {
            sListeners.remove(listener);
        } catch (Exception e) {
            Log.e (TAG,e.toString(),e);
        }
    }

    /**
     * The whole loop shares one try, so an exception thrown by one listener is logged and the
     * listeners after it do not receive this event; the other void callbacks follow the same
     * pattern.
     */
    public static void onCreate (Activity activity, Bundle savedInstanceState) {
        try {
            for (ActivityLifeCycleListener listener : sListeners) {
                listener.onCreate(activity,savedInstanceState);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    public static void onDestroy (Activity activity) {
        try {
            for (ActivityLifeCycleListener listener : sListeners) {
                listener.onDestroy(activity);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    public static void onStart (Activity activity) {
        try {
            for (ActivityLifeCycleListener listener : sListeners) {
                listener.onStart(activity);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    public static void onStop (Activity activity) {
        try {
            for (ActivityLifeCycleListener listener : sListeners) {
                listener.onStop(activity);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    public static void onResume (Activity activity) {
        try {
            for (ActivityLifeCycleListener listener : sListeners) {
                listener.onResume(activity);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    public static void onPause (Activity activity) {
        try {
            for (ActivityLifeCycleListener listener : sListeners) {
                listener.onPause(activity);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * Returns true as soon as one listener claims the result; false means no listener handled it,
     * or one threw before any did, leaving the activity to handle the result itself.
     */
    public static boolean onActivityResult (Activity activity,int requestCode, int resultCode, Intent data) {
        try {
            for (ActivityLifeCycleListener listener : sListeners) {
                if (listener.onActivityResult(activity,requestCode, resultCode, data)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return false;
    }

    /**
     * Same first-true rule as onActivityResult: a true return tells the caller the back press was
     * consumed.
     */
    public static boolean onBackPressed (Activity activity) {
        try {
            for (ActivityLifeCycleListener listener : sListeners) {
                if (listener.onBackPressed(activity)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return false;
    }
}
