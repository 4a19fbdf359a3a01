// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging,
// not served): a plain service that receives nothing by itself. A caller (or a test) hands it a new
// token or a message by calling onNewToken / onMessageReceived directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's messaging service: the two hooks the app overrides, called directly.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with each message pushed to the device. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when the device's push token changes. */
    public void onNewToken(String token) {
    }
}
