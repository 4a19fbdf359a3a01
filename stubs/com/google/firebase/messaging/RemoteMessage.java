// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage (firebase-messaging, not
// served): a pushed message reduced to its data payload.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a pushed message: only its data payload (key/value strings).
 */
public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
