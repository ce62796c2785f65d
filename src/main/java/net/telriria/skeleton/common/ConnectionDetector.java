/*
 * Keeps native code informed of the network state. init registers one shared receiver for
 * connectivity-change broadcasts, and each broadcast becomes a connected flag passed to nativeSet.
 * isConnectingToInternet is a separate synchronous check.
 */
package net.telriria.skeleton.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

//Detector of internet-status
public class ConnectionDetector extends BroadcastReceiver
{
    private Context mContext;

    private static ConnectionDetector mInstance;

    public ConnectionDetector(Context context) {
        mContext = context;
    }

    /**
     * The instance is built once, with the first context; each call registers it again with the
     * context it is given.
     */
    static void init (Context context) {
        if (null == mInstance) {
            mInstance = new ConnectionDetector(context);
        }

        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(mInstance, intentFilter);
    }

    @Override
    public void onReceive(Context context, final Intent intent)
    {
        // A missing extra defaults to false, so a broadcast without it is reported as connected.
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);


        Log.w("xxx Network Listener", "Network Type Changed:"+!noConnectivity);

        final boolean hasInternet = !noConnectivity;

        try {
            nativeSet(hasInternet);
        } catch (UnsatisfiedLinkError e) {
            Log.e("xxx", "cannot call the native method:"+e.getLocalizedMessage());
        }
    }

    static public boolean isConnectingToInternet(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            // Returns true as soon as any network reports CONNECTED; a missing service or an empty
            // network list gives false.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }
        return false;
    }
    //Native access
    static native void nativeSet(boolean _connected);
}
