/*
 * API callback for a subscription detail request made from location settings; on success it stores
 * the response on the settings fragment through setSubscription. Errors go to the base
 * ApiCallback.
 */
package app.ui;

import android.app.Activity;

import org.json.JSONObject;

public class SettingsDetailCallback extends ApiClient.ApiCallback {
    public final LocationSettingsFragment host;
    public SettingsDetailCallback(LocationSettingsFragment host, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.host = host;
    }

    @Override
    public void onSuccess(JSONObject response) {
        String s = "Got subscription detail: " + response;
        LocationSettingsFragment.setSubscription(host, response);
    }
}
