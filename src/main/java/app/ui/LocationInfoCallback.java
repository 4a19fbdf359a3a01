/*
 * Stores a location fetched from the API on the location activity and sets its label as the title
 * bar's title.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.LocationActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationInfoCallback extends ApiClient.ApiCallback {
    public final LocationActivity locationActivity;

    public LocationInfoCallback(LocationActivity activity, ApiClient apiClient, Activity origin) {
        apiClient.super(origin);
        this.locationActivity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // A null result leaves both the stored location and the title unchanged.
        if (result != null) {
            LocationActivity.setLocation(locationActivity, result);
            // The label is read back from the stored location; if label is missing, getString
            // throws and the title stays as it was.
            try {
                LocationActivity.getTitleBar(locationActivity).setTitle(LocationActivity.getLocation
                        (locationActivity).getString("label"));
            } catch (JSONException e) {
            }
        }
    }
}
