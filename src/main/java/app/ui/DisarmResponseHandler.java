/*
 * Success callback for a disarm API request made from the location quick-action screen, bound to
 * the given ApiClient as its enclosing instance and to the activity.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.LocationQuickActionActivity;

import org.json.JSONObject;

public class DisarmResponseHandler extends ApiClient.ApiCallback {
    public DisarmResponseHandler(LocationQuickActionActivity host, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
    }

    @Override
    public void onSuccess(JSONObject response) {
        String message = "Successfully disarmed: " + response;
    }
}
