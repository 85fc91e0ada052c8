// Stand-in for Firebase Cloud Messaging's message (not rebuilt): built from a delivery's extras, "from" and "notification.title"/"notification.body" apart, every other text extra being a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String FROM = "from";
    private static final String NOTIFICATION_TITLE = "notification.title";
    private static final String NOTIFICATION_BODY = "notification.body";

    private final String from;
    private final Map<String, String> data = new LinkedHashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        from = extras.getString(FROM);
        String title = extras.getString(NOTIFICATION_TITLE);
        String body = extras.getString(NOTIFICATION_BODY);
        notification = title == null && body == null ? null : new Notification(title, body);
        // Keeps every other string extra as data, leaving out only these three keys; Firebase's
        // own RemoteMessage also strips keys starting with "google." or "gcm." from getData.
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.equals(FROM) && !key.equals(NOTIFICATION_TITLE)
                    && !key.equals(NOTIFICATION_BODY)) {
                data.put(key, (String) value);
            }
        }
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    public Notification getNotification() {
        return notification;
    }

    public String getFrom() {
        return from;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
