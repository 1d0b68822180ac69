// Stand-in for AndroidX's NotificationCompat: only the Builder, over the platform
// Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        // small icon
        public Builder t(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        // large icon, null for none
        public Builder n(Bitmap icon) {
            builder.setLargeIcon(icon == null ? null : Icon.createWithBitmap(icon));
            return this;
        }

        // content intent
        public Builder h(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        // priority
        @SuppressWarnings("deprecation")
        public Builder y(int priority) {
            builder.setPriority(priority);
            return this;
        }

        // content text
        public Builder i(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        // content title
        public Builder j(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        // auto cancel
        public Builder e(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        // build
        public Notification b() {
            return builder.build();
        }
    }
}
