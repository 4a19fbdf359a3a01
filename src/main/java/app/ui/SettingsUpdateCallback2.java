package app.ui;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Logs a settings update; it does nothing when host is not added.
 */
public class SettingsUpdateCallback2 extends ApiClient.ApiCallback {
    public final LocationSettingsFragment host;
    public SettingsUpdateCallback2(LocationSettingsFragment host, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.host = host;
    }

    @Override
    public void onSuccess(JSONObject resp) {
        // Skips the response when host is not added, so a stale callback does nothing.
        if (!host.isAdded()) return;
        String s = "Settings updated: " + resp;
    }
}
