/*
 * Process-wide singleton that turns Android's runtime permission request into a callback.
 * requestWriteInternalStorage runs the callback at once with true when storage write permission is
 * already held; otherwise it stores the callback under a fresh request code and asks the system. A
 * result passed to onRequestPermissionsResult with that code removes the stored callback and runs
 * it with the grant outcome. Both methods are synchronized on the instance, which guards the
 * counter and the map, and callbacks run while that lock is held.
 */
package net.telriria.skeleton.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PermissionsBroker {
    private static final String TAG = "PermissionsBroker";

    //region Callback
    public interface Callback {
        void run(boolean granted);
    }
    //endregion

    //region Singleton
    private PermissionsBroker() {
    }

    private static PermissionsBroker mInstance = null;

    public static PermissionsBroker getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsBroker();
        }
        return mInstance;
    }
    //endregion

    //region Request Code for permission results
    //Different permission request have different request codes used as keys in mCallbacks map.
    //mNextCallbackIndex is used to assign unique code to each permission callback.
    private int mNextCallbackIndex;
    /**
     * Maps each pending request code to its callback; an entry leaves only when a result with its
     * code arrives.
     */
    private HashMap<Integer, Callback> mCallbacks = new HashMap<>();
    //endregion

    public synchronized void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        try {
            // The callback is removed before it runs, so a repeated result for the same code finds
            // nothing and is only logged.
            Callback callback = mCallbacks.get(requestCode);
            mCallbacks.remove(requestCode);

            if (callback == null) {
                Util.LogError(TAG, "callback is null for request code" + requestCode);
                return;
            }

            // Only the first result counts; an empty array, as from an interrupted request, is
            // reported as denied.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.run(true);
            } else {
                callback.run(false);
            }
        } catch (Exception e) {
            // Exceptions thrown by the callback itself are also caught and logged here, so they
            // never reach the caller.
            Util.LogException(TAG, e);
        }
    }

    public synchronized void requestWriteInternalStorage(Callback callback) {
        Cocos2dxActivity context = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            callback.run(true);
        }
        else {
            // Codes are handed out as 0, 1, 2 and so on, so each outstanding request has its own
            // map key.
            int callbackIndex = mNextCallbackIndex++;
            mCallbacks.put(callbackIndex, callback);

            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callbackIndex);
        }
    }
}
