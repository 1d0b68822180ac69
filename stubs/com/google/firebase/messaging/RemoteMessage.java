// Stand-in for the cloud-messaging library's RemoteMessage: a data map and an optional
// notification part.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * Only this stub builds a message from a data map and a Notification. The library builds one
     * from a Bundle or RemoteMessage.Builder.
     */
    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data == null ? new HashMap<String, String>() : new HashMap<String, String>(data);
        this.notification = notification;
    }

    // null when the message has no notification part
    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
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

        public String getBody() {
            return body;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }
    }
}
