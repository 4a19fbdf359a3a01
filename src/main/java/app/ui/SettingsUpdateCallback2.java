package app.ui;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Logs a settings update; it does nothing when host.F() is false.
 */
public class SettingsUpdateCallback2 extends ApiClient.ApiCallback {
    public final LocationSettingsFragment host;
    public SettingsUpdateCallback2(LocationSettingsFragment host, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.host = host;
    }

    @Override
    public void onSuccess(JSONObject resp) {
        // Skips the response when host.F() is false, so a stale callback does nothing.
        if (!host.isAdded()) return;
        String s = "Settings updated: " + resp;
    }
}
