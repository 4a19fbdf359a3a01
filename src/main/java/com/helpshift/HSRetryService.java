package com.helpshift;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.chat.ActivityTracker;
import app.chat.ConversationManager;
import app.chat.FailedMessageHandler;

/**
 * Started when the app comes to the foreground with a connection: sends again the messages and
 * queued requests that failed, then tells open conversations to reload.
 */
public class HSRetryService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ConversationManager sdk = ActivityTracker.sdk;
        // With no sdk set, nothing is resent and the service just stops.
        if (sdk != null) {
            sdk.syncPending();
            new FailedMessageHandler(sdk).sendEmptyMessage(0);
        }
        // Stops only for this start id, so a start that came in later is not cut short.
        // START_NOT_STICKY means the service is not restarted after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
