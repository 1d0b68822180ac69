// Stand-in for the cloud-messaging library's RemoteMessage: a data map and an optional
// notification part.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data == null ? new HashMap<String, String>() : new HashMap<String, String>(data);
        this.notification = notification;
    }

    // notification part, or null
    public Notification v() {
        return notification;
    }

    // data payload
    public Map<String, String> e() {
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String channelId;
        private final String tag;

        public Notification(String title, String body, String channelId, String tag) {
            this.title = title;
            this.body = body;
            this.channelId = channelId;
            this.tag = tag;
        }

        // body
        public String a() {
            return body;
        }

        // channel id
        public String b() {
            return channelId;
        }

        // tag
        public String d() {
            return tag;
        }

        // title
        public String e() {
            return title;
        }
    }
}
