package com.helpshift;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import app.chat.IssueListSource;
import app.chat.ServiceHandler;

/**
 * Polls the desk for the count of unread agent messages while the app has a support profile and
 * no conversation is on screen; NotificationHelper posts the notification. The interval doubles
 * after each poll up to a limit and starts again from the base when polling restarts.
 */
public class HSService extends Service {
    public static final long BASE_INTERVAL = 5000L;
    public static final long MAX_INTERVAL = 60000L;

    /** The running service. */
    public static HSService instance;

    public IssueListSource storage;
    public Handler handler;
    public ServiceHandler poll;
    public boolean polling;
    /**
     * scheduleNext waits 5 s, then 10, 20 and 40 s, then 60 s for every later poll.
     */
    public long interval = BASE_INTERVAL;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, since other code reaches the running service through this static.
        instance = this;
        storage = new IssueListSource(this);
        handler = new Handler();
        poll = new ServiceHandler(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any queued poll is dropped first, so repeated starts leave one pending poll, not
        // several. The new one runs at once.
        poll.removeMessages(0);
        poll.sendEmptyMessage(0);
        // START_STICKY: the system restarts the service after a kill, with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        poll.removeMessages(0);
        // Cleared only if it still points at this service, so a newer instance stays reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void resetInterval() {
        interval = BASE_INTERVAL;
    }

    /**
     * Plans the next poll.
     */
    public void scheduleNext() {
        poll.sendEmptyMessageDelayed(0, interval);
        // The wait just used was the old interval, and the doubling applies to the next one.
        interval = Math.min(interval * 2, MAX_INTERVAL);
    }

    /** Whether there is anything to poll for. */
    public static boolean shouldPoll(HSService s) {
        // getProfileId() must not be null. An empty id means there is nothing to poll for.
        return s.storage.getProfileId().length() > 0
                && !s.storage.prefs.getBoolean("isConversationShowing", false);
    }

    public static void setPolling(HSService s, boolean polling) {
        s.polling = polling;
    }

    /** Whether it was already polling. */
    public static boolean isPolling(HSService s) {
        return s.polling;
    }

    public static IssueListSource getStorage(HSService s) {
        return s.storage;
    }
}
