/*
 * Re-posts the token to the backend whenever Firebase refreshes it, through the same
 * already-registered check used at activity creation.
 */
package net.telriria.skeleton.googleplay.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        MyRemoteRegistrar.registerToken (this,FirebaseInstanceId.getInstance().getToken());
    }
}
