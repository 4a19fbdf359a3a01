/*
 * Any message, whatever its content, queues an IssueRefreshTask on the host activity's UI thread
 * to copy the loaded issues into the activity.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

public class UiPostHandler extends Handler {
    public final IssuePollThread loader;

    public UiPostHandler(IssuePollThread thread) {
        this.loader = thread;
    }

    @Override
    public void handleMessage(Message message) {
        this.loader.host.runOnUiThread(new IssueRefreshTask(this));
    }
}
