/*
 * Loads the user's locations into the carousel dashboard. A successful array is appended to the
 * dashboard's list and the App. Geofences, analytics and the pager are then updated, and the page
 * at the saved index is filled and shown. An HTTP or other error empties the list and refreshes
 * the pager instead. onComplete clears the dashboard's loading state.
 */
package app.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.velnedex.App;
import com.velnedex.CarouselDashboardActivity;
import com.velnedex.geofence.Geofencing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationsLoadHandler extends ApiClient.ApiCallback {
    private final CarouselDashboardActivity dashboard;

    public LocationsLoadHandler(CarouselDashboardActivity dashboard, ApiClient api, Activity activity2) {
        api.super(activity2);
        this.dashboard = dashboard;
    }

    @Override
    public void onComplete() {
        CarouselDashboardActivity.setLoading(dashboard, false);
    }

    @Override
    public void onHttpError(int status, JSONObject response) {
        // Clearing the list and notifying the adapter leaves the pager with no pages, rather than
        // pages from an earlier load.
        CarouselDashboardActivity.getLocations(dashboard).clear();
        CarouselDashboardActivity.getPagerAdapter(dashboard).notifyDataSetChanged();

        super.onHttpError(status, response);
    }

    @Override
    public void onError(Throwable e) {
        CarouselDashboardActivity.getLocations(dashboard).clear();
        CarouselDashboardActivity.getPagerAdapter(dashboard).notifyDataSetChanged();

        AppUtils.handleError(e, activity);
    }

    @Override
    public void onArray(JSONArray locs) {
        // A null array is ignored, leaving the list, pager and views unchanged.
        if (locs == null) {
            return;
        }

        for (int i = 0; i < locs.length(); i++) {
            // Each entry is read separately, so a non-object entry is logged and skipped while the
            // rest still load.
            try {
                JSONObject loc = locs.getJSONObject(i);
                CarouselDashboardActivity.getLocations(dashboard).add(loc);
                ((App) dashboard.getApplication()).addLocation(loc);
            } catch (JSONException e) {
                Log.e("HB", e.getMessage());
            }
        }

        ((App) dashboard.getApplication()).onLocationsLoaded();

        if (CarouselDashboardActivity.getLaunchMode(dashboard) == -1 || CarouselDashboardActivity.getLaunchMode(dashboard) == 1) {
            Geofencing.registerGeofences(activity, dashboard);
        }

        CarouselDashboardActivity.getPagerAdapter(dashboard).notifyDataSetChanged();
        ((App) dashboard.getApplication()).getAnalytics().update();

        // A saved index past the loaded list restarts the dashboard; for example, index 3 with 2
        // locations gives 3 >= 2. Index 0 skips this check and falls through to the empty-view or
        // first-page case below.
        if (CarouselDashboardActivity.getCurrentIndex(dashboard) > 0) {
            CarouselDashboardActivity.DashboardPagerAdapter adapter = CarouselDashboardActivity.getPagerAdapter(dashboard);
            // A null list on the adapter's activity counts as size 0.
            if (CarouselDashboardActivity.getCurrentIndex(dashboard) >= (CarouselDashboardActivity.getLocations(adapter.activity) == null ? 0 : CarouselDashboardActivity.getLocations(adapter
                    .activity).size())) {
                AppUtils.restartActivity(dashboard);
                return;
            }
        }

        if (CarouselDashboardActivity.getLocations(dashboard).isEmpty()) {
            CarouselDashboardActivity.getEmptyView(dashboard).setVisibility(View.VISIBLE);
            CarouselDashboardActivity.getIconView(dashboard).setVisibility(View.GONE);
        } else {
            CarouselDashboardActivity.getEmptyView(dashboard).setVisibility(View.GONE);

            // activate the appropriate fragment
            FragmentStatePagerAdapter adapter = CarouselDashboardActivity.getPagerAdapter(dashboard);
            ViewGroup container = CarouselDashboardActivity.getPagerContainer(dashboard);
            int position = CarouselDashboardActivity.getCurrentIndex(dashboard);

            // Do we already have this fragment?
            Fragment fragment;
            // instantiateItem returns the fragment the adapter already holds for this position, or
            // creates one, so the location can be set on it directly.
            fragment = (Fragment) adapter.instantiateItem(container, position);

            CarouselDashboardActivity.LocationPageFragment dashboardFragment = (CarouselDashboardActivity.LocationPageFragment) fragment;
            CarouselDashboardActivity.LocationPageFragment.setLocation(dashboardFragment,
                    CarouselDashboardActivity.getLocations(dashboard).get(CarouselDashboardActivity.getCurrentIndex(dashboard)));
            CarouselDashboardActivity.LocationPageFragment.refresh(dashboardFragment);

            CarouselDashboardActivity.getPager(dashboard).setVisibility(View.VISIBLE);
            CarouselDashboardActivity.getPager(dashboard).setCurrentItem(CarouselDashboardActivity.getCurrentIndex(dashboard));
        }

        // With exactly one location, the pager made visible just above is hidden again.
        if (CarouselDashboardActivity.getLocations(dashboard).size() == 1) {
            CarouselDashboardActivity.getPager(dashboard).setVisibility(View.GONE);
        }
    }
}
