// Stand-in for Firebase's RemoteMessage (a push service, not rebuilt): data and an optional
// notification body, as the push service delivers them.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    /** body null: a data-only message, without notification. */
    public RemoteMessage(Map<String, String> data, String body) {
        this.data = data;
        this.notification = body != null ? new Notification(body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
