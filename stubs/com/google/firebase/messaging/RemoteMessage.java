/*
 * Stand-in for Firebase Cloud Messaging, which is not served here: a message read from the extras
 * that deliver it.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle != null ? bundle : new Bundle();
    }

    public String getMessageId() {
        return mBundle.getString("google.message_id");
    }

    public String getFrom() {
        return mBundle.getString("from");
    }

    /**
     * The extras that are not the message's own fields.
     */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : mBundle.keySet()) {
            if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from"))
                data.put(key, String.valueOf(mBundle.get(key)));
        }
        return data;
    }

    public Notification getNotification() {
        String title = mBundle.getString("gcm.notification.title");
        String body = mBundle.getString("gcm.notification.body");
        return title == null && body == null ? null : new Notification(title, body);
    }

    /**
     * Unlike Firebase's RemoteMessage.Notification, which offers getTitle and getBody, this stub
     * gives its title and body only through toString, as title, ": " and body.
     */
    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        @Override
        public String toString() {
            return mTitle + ": " + mBody;
        }
    }
}
