/*
 * Pull-to-refresh handler for the people list that reloads through the host activity, which must
 * be a LocationActivity for the cast to succeed.
 */
package app.ui;

import android.support.v4.widget.SwipeRefreshLayout;

import com.velnedex.LocationActivity;

public class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final LocationPeopleFragment owner;

    public SwipeRefreshListener(LocationPeopleFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        ((LocationActivity) owner.getActivity()).refresh();
    }
}
