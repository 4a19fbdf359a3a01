/*
 * Closes the location activity with result code 3 once the API call it is attached to completes;
 * onComplete is the only callback it overrides.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.LocationActivity;

public class LocationFinishHandler extends ApiClient.ApiCallback {
    private final LocationActivity locationActivity;

    public LocationFinishHandler(LocationActivity activity, ApiClient api, Activity fragment) {
        api.super(fragment);
        locationActivity = activity;
    }

    @Override
    public void onComplete() {
        locationActivity.setResult(3);
        locationActivity.finish();
    }
}
