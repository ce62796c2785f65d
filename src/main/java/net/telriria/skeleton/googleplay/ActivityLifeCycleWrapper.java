/*
 * Hooks Firebase Cloud Messaging setup into activity creation. A static initializer registers a
 * Listener with ActivityLifeCycleManager, which then forwards activity callbacks to it. On each
 * onCreate the listener initializes Firebase and posts the current instance-ID token to the
 * backend on a background thread. On a fresh creation it also checks Google Play services, and it
 * starts MyInstanceIDListenerService from onActivityResult when they are available or after the
 * user fixes them through the error dialog.
 */
package net.telriria.skeleton.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import net.telriria.skeleton.googleplay.fcm.MyInstanceIDListenerService;
import net.telriria.skeleton.googleplay.fcm.MyRemoteRegistrar;
import net.telriria.skeleton.lifecycle.ActivityLifeCycleManager;
import net.telriria.skeleton.lifecycle.ActivityMonitor;

public class ActivityLifeCycleWrapper {

    static class Listener extends ActivityMonitor {
        private static final String TAG = "GooglePlayServicesWrapper";
        /**
         * Tags the Play services error dialog so its result can be recognised in onActivityResult;
         * the value must not collide with other request codes, because matching it stops the
         * manager's dispatch.
         */
        private static final int REQUEST_GOOGLE_PLAY_SERVICES = 3674;

        @Override
        public void onCreate(final Activity activity, Bundle savedInstanceState) {
            FirebaseApp.initializeApp(activity);

            // The token lookup and the network post in registerToken block, so they run on an
            // AsyncTask; this runs on every onCreate, recreations included, and registerToken
            // skips tokens already recorded.
            new AsyncTask<Void,Void,Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    MyRemoteRegistrar.registerToken(activity,FirebaseInstanceId.getInstance().getToken());
                    return null;
                }
            }.execute();

            // A non-null bundle means the activity is being recreated, so the availability check
            // and any error dialog are not repeated.
            if (savedInstanceState == null) {
                startRegistrationService (activity);
            }
        }

        @Override
        public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_GOOGLE_PLAY_SERVICES) {
                return false;
            }

            if (resultCode == Activity.RESULT_OK) {
                try {
                    activity.startService(new Intent(activity, MyInstanceIDListenerService.class));
                } catch (Exception exception) {
                    Log.e (TAG,exception.toString(),exception);
                }
            }
            // Returns true for every result code once the request code matches, so a cancelled
            // dialog is consumed silently and no later listener sees it.
            return true;
        }


        private void startRegistrationService (Activity activity) {
            try {
                GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
                final int status = googleAPI.isGooglePlayServicesAvailable(activity);
                if (status == ConnectionResult.SUCCESS)
                {
                    // regardless of how we got here, perform service registration
                    onActivityResult (activity,REQUEST_GOOGLE_PLAY_SERVICES,Activity.RESULT_OK,null);
                }
                else if (googleAPI.isUserResolvableError(status)) {
                    if (googleAPI.showErrorDialogFragment(activity, status, REQUEST_GOOGLE_PLAY_SERVICES)) {
                        // the dialog result comes back through onActivityResult
                    } else {
                        Log.e(TAG, "startRegistrationService failed:" + googleAPI.getErrorString (status));
                    }
                }
                else {
                    Log.e(TAG,"startRegistrationService failed:" + googleAPI.getErrorString (status));
                }
            } catch (Exception exception) {
                Log.e (TAG,exception.toString(),exception);
            }
        }
    }




    static {
        ActivityLifeCycleManager.addListener (new Listener());
    }
}
