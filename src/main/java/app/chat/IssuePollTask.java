/*
 * Repeating poll: each run asks the host's issue loader to load issues through the host's handler,
 * then reposts itself on that handler 3000 ms later. A JSONException is only logged and does not
 * stop the rescheduling.
 */
package app.chat;

import android.os.Handler;

import org.json.JSONException;

public class IssuePollTask implements Runnable {
    public final IssuePollThread thread;

    @Override
    public void run() {
        try {
            IssueListSource loader = SupportActivity.getIssueLoader(this.thread.host);
            Handler handler = SupportActivity.getHandler(this.thread.host);
            loader.loadIssues(handler, new Handler(), (String) null);
        } catch (JSONException exception) {
            DebugLogger.debugWithException("HelpShiftDebug", "get issues", exception);
        }

        SupportActivity.getHandler(this.thread.host).postDelayed(this, 3000L);
    }

    public IssuePollTask(IssuePollThread thread) {
        this.thread = thread;
    }
}
