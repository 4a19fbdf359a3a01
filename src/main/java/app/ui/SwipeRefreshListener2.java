/*
 * Pull-to-refresh handler for the timeline: on each swipe it refetches the location and then
 * reloads events starting from now, in that order.
 */
package app.ui;

import android.support.v4.widget.SwipeRefreshLayout;

public class SwipeRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {
    public final TimelineFragment owner;

    public SwipeRefreshListener2(TimelineFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        this.owner.fetchLocation();
        this.owner.loadEvents("now");
    }
}
