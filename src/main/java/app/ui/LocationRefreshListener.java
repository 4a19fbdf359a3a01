/*
 * Turns a pull-to-refresh on the device list into a full refresh of the host activity; the cast
 * requires the fragment to sit in a LocationActivity.
 */
package app.ui;

import android.support.v4.widget.SwipeRefreshLayout;

import com.velnedex.LocationActivity;

public class LocationRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final DeviceListFragment fragment;

    public LocationRefreshListener(DeviceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        LocationActivity activity = (LocationActivity) fragment.getActivity();
        activity.refresh();
    }
}
