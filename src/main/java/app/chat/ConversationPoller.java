package app.chat;

import android.os.Handler;

/**
 * Asks the desk for new replies every 3 s while a conversation is shown.
 */
public class ConversationPoller implements Runnable {
    public final ChatComposer composer;
    public final Handler handler = new Handler();

    public ConversationPoller(ChatComposer composer) {
        this.composer = composer;
    }

    @Override
    public void run() {
        // Before the SDK exists that round is skipped, but the next one is still scheduled.
        if (ActivityTracker.sdk != null) {
            ActivityTracker.sdk.refresh();
        }
        // Reposts itself on the creating thread's looper, so polling runs until the poller is
        // removed from this handler.
        handler.postDelayed(this, 3000L);
    }
}
