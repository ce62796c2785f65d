package net.telriria.skeleton.googleplay.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives FCM messages; the fields are read and logged, and nothing else is done with them yet.
 */
public class MyFcmListenerService extends FirebaseMessagingService {

    private static void LogDebug (String msg) { Log.d("MyFcmListenerService",msg); }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String messageId = message.getMessageId();
        String from = message.getFrom();
        Map<String, String> data = message.getData();
        RemoteMessage.Notification notification = message.getNotification();
        LogDebug("onMessageReceived id:" + messageId + " from:" + from + " data:" + data + " notification:" + notification);
    }
}
