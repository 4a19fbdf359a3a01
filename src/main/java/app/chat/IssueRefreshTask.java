/*
 * Runs on the UI thread: reads the issue loader's current list and stores it on the host activity.
 */
package app.chat;

import java.util.ArrayList;

public class IssueRefreshTask implements Runnable {
    public final UiPostHandler loader;

    public IssueRefreshTask(UiPostHandler loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        SupportActivity host = loader.loader.host;
        ArrayList issues = SupportActivity.getIssueLoader(host).getIssues();
        SupportActivity.setIssues(host, issues);
    }
}
