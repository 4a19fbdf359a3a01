/*
 * Prepares a looper so the UiPostHandler installed as the host's handler binds to this thread,
 * runs one poll, then loops.
 */
package app.chat;

import android.os.Looper;

public class IssuePollThread implements Runnable {
    public final SupportActivity host;

    public IssuePollThread(SupportActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        Looper.prepare();
        SupportActivity.setHandler(this.host, new UiPostHandler(this));
        (new IssuePollTask(this)).run();
        Looper.loop();
    }
}
