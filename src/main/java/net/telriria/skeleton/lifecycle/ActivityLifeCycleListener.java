/*
 * Callbacks that ActivityLifeCycleManager forwards from an activity to every registered listener.
 */
package net.telriria.skeleton.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ActivityLifeCycleListener {
    public void onCreate (Activity activity, Bundle savedInstanceState);
    public void onDestroy (Activity activity);
    public void onStart (Activity activity);
    public void onStop (Activity activity);
    public void onResume (Activity activity);
    public void onPause (Activity activity);
    /**
     * Returning true marks the event as handled and stops the manager from asking later listeners.
     */
    public boolean onActivityResult (Activity activity,int requestCode, int resultCode, Intent data);
    public boolean onBackPressed (Activity activity);
}
