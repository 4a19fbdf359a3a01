// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging,
// not served): a plain service. Started as the system starts it, with the manifest's
// com.google.firebase.MESSAGING_EVENT intent, it hands the intent's string extras to
// onMessageReceived as the message's data. A new token is handed in by calling onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's messaging service: the two hooks the app overrides.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction()) && intent.getExtras() != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : intent.getExtras().keySet()) {
                // Every string extra counts as data; Firebase leaves out its reserved keys, such
                // as those starting with google.
                if (intent.getExtras().get(key) instanceof String) {
                    data.put(key, intent.getStringExtra(key));
                }
            }
            onMessageReceived(new RemoteMessage(data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called with each message pushed to the device. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when the device's push token changes. */
    public void onNewToken(String token) {
    }
}
