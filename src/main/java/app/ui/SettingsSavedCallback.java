/*
 * Logs the server's reply once location settings are saved, and skips this when the settings
 * fragment is no longer added; failures are left to the base ApiCallback handling.
 */
package app.ui;

import android.app.Activity;

import org.json.JSONObject;

import app.common.util.text.JsonLogger;

/**
 * The body is the same as in SettingsUpdateCallback3.
 */
public class SettingsSavedCallback extends ApiClient.ApiCallback {
    public final LocationSettingsFragment host;

    public SettingsSavedCallback(LocationSettingsFragment locationSettingsFragment, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        host = locationSettingsFragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (!host.isAdded()) return;
        JsonLogger.appendAndBuild(response, JsonLogger.newBuilder("Settings updated: "));
    }

}
