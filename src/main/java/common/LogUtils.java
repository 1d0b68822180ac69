package common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.melsavik.MyApplication;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Logging to the platform log, and small helpers shared by the app.
 */
public final class LogUtils {
    private static final String TAG = "cyrivik";

    private LogUtils() {
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "exception", e);
    }

    public static void logMsg(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logEvent(String name) {
        Log.i(TAG, "event " + name);
    }

    @SuppressWarnings("deprecation")
    public static void logEventWithParams(String name, Bundle params) {
        StringBuilder text = new StringBuilder("event " + name);
        if (params != null) {
            for (String key : params.keySet())
                text.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, text.toString());
    }

    /**
     * True for a debuggable build; false before the application context is set.
     */
    public static boolean isDebugBuild() {
        Context context = MyApplication.getAppContext();
        if (context == null)
            return false;
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Creates (or updates) a notification channel; does nothing below API 26.
     */
    public static void createNotificationChannel(String id, String name, int importance, boolean showBadge) {
        Context context = MyApplication.getAppContext();
        if (context == null || Build.VERSION.SDK_INT < 26)
            return;
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setShowBadge(showBadge);
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null)
            manager.createNotificationChannel(channel);
    }

    /**
     * Each entry becomes a string extra; a null map gives an empty bundle.
     */
    public static Bundle toBundle(Map map) {
        Bundle bundle = new Bundle();
        if (map == null)
            return bundle;
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            bundle.putString(String.valueOf(entry.getKey()),
                    value == null ? null : String.valueOf(value));
        }
        return bundle;
    }

    // null gives "", anything else is trimmed
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Firestore numbers may come back as Long or Integer; other values are parsed from their
     * text. null gives 0.
     */
    public static int toInt(Object value) {
        if (value == null)
            return 0;
        if (value instanceof Number)
            return ((Number) value).intValue();
        return Integer.parseInt(value.toString().trim());
    }
}
