/*
 * Handles the reply to a timeline location refresh. A non-null result is stored on the fragment,
 * passed to the App-wide location state and then used to redraw the location views. Both kinds of
 * failure cross-fade the list and status views and stop the refresh spinner.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.App;

import org.json.JSONObject;

public class RefreshCallback extends ApiClient.ApiCallback {

    public final TimelineFragment fragment;

    public RefreshCallback(TimelineFragment fragment, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // The result is dropped when the fragment is detached.
        if (!fragment.isAdded()) return;
        if (result != null) {
            TimelineFragment.setLocation(fragment, result);
            ((App) activity.getApplication()).updateLocation(result);
            fragment.updateLocationViews(null);
        }
    }

    @Override
    public void onError(Throwable error) {
        // Unlike onHttpError, this does not call the base method; AppUtils.handleError reports the
        // error instead.
        AppUtils.handleError(error, activity);
        AppUtils.crossFade(TimelineFragment.getListView(fragment), TimelineFragment.getStatusView(fragment), false);
        TimelineFragment.getRefreshLayout(fragment).setRefreshing(false);
    }

    @Override
    public void onHttpError(int statusCode, JSONObject errorBody) {
        // The base handling of the HTTP error runs before the views are reset.
        super.onHttpError(statusCode, errorBody);
        AppUtils.crossFade(TimelineFragment.getListView(fragment), TimelineFragment.getStatusView(fragment), false);
        TimelineFragment.getRefreshLayout(fragment).setRefreshing(false);
    }

}
