/*
 * Turns a broadcast carrying a text extra into a status-bar notification that reopens the app's
 * main activity when tapped. onReceive pulls the message from EXTRA_NAME and hands it to
 * showNotification, which can also be called directly; both catch and log every exception.
 */
package net.telriria.skeleton.googleplay.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationReceiver";

    /**
     * Inside this class a bare Log(...) call means this method, while Log.e(...) still resolves to
     * android.util.Log.
     */
    public static void Log (String msg) { Log.d(TAG,msg); }


    public static final String ACTION_NAME = "android.media.action.DISPLAY_NOTIFICATION";
    public static final String EXTRA_NAME = ACTION_NAME + ".message";

    private static final String ACTIVITY_NAME = "net.telriria.skeleton.AppActivity";
    private static final int NOTIFICATION = 1889;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log("onReceive:" + intent + " extras:" + intent.getExtras());
            String message = intent.getStringExtra(EXTRA_NAME);
            showNotification(context,message);
        } catch (Exception e) {
            Log.e (TAG,e.toString(),e);
        }
    }

    public static void showNotification(Context context,String message) {
        Log("showNotification [" + message + "]");
        try {
            String packageName = context.getPackageName();
            // getIdentifier returns 0 when no mipmap named ic_launcher exists in the package.
            int iconId = context.getResources().getIdentifier("ic_launcher", "mipmap", packageName);

            Class<?> mainActivityClass = Class.forName(ACTIVITY_NAME);

            Intent intent = new Intent(context, mainActivityClass);
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity forward
            // instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification = new NotificationCompat.Builder(context)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(iconId)
                    .setContentTitle(message)
                    .setShowWhen(false)
                    .setAutoCancel(true)
                    .build();

            // Every call uses the fixed id 1889, so a new message replaces the notification
            // already shown rather than adding another.
            notificationManager.notify(NOTIFICATION, notification);
        } catch (Exception e) {
            Log.e (TAG,e.toString(),e);
        }
    }

}
