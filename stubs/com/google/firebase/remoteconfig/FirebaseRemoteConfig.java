// Stand-in for the remote-config client's FirebaseRemoteConfig: values come only from the
// defaults XML resource; there is no server, so fetch and activate change nothing.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> values = new HashMap<String, String>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    // loads defaults from <defaultsMap><entry><key/><value/></entry>...</defaultsMap>
    public void setDefaultsAsync(int xmlRes) {
        // The stub reads and stores the defaults at once and returns nothing. The library's
        // setDefaultsAsync applies them in the background and returns a Task.
        Map<String, String> read = new HashMap<String, String>();
        XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(xmlRes);
        try {
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG) {
                    if ("entry".equals(parser.getName())) {
                        key = null;
                        value = null;
                    } else if ("key".equals(parser.getName())) {
                        key = parser.nextText().trim();
                    } else if ("value".equals(parser.getName())) {
                        value = parser.nextText();
                    }
                } else if (event == XmlResourceParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null) {
                        read.put(key, value == null ? "" : value);
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad remote config defaults", e);
        } finally {
            parser.close();
        }
        synchronized (values) {
            values.putAll(read);
        }
    }

    // no server, succeeds at once
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Task.forResult(null);
    }

    // nothing was fetched, so nothing changes
    public Task<Boolean> activate() {
        return Task.forResult(false);
    }

    public String getString(String key) {
        synchronized (values) {
            String v = values.get(key);
            return v == null ? "" : v;
        }
    }

    public boolean getBoolean(String key) {
        // Only "true", in any letter case, counts as true here; the library also accepts values
        // such as 1, yes, y, t and on.
        return "true".equalsIgnoreCase(getString(key).trim());
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
