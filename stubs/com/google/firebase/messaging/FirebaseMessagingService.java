// Stand-in for the cloud-messaging library's FirebaseMessagingService: a plain Service whose
// onMessageReceived a caller invokes with a RemoteMessage, as the push service would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
