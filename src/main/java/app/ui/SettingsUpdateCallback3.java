package app.ui;

import android.app.Activity;

import org.json.JSONObject;

import app.common.util.text.JsonLogger;

/**
 * Logs the reply to a location settings update when the fragment is still added; any error goes
 * through the inherited ApiCallback methods.
 */
public class SettingsUpdateCallback3 extends ApiClient.ApiCallback {
    public final LocationSettingsFragment host;

    public SettingsUpdateCallback3(LocationSettingsFragment locationSettingsFragment, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        host = locationSettingsFragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // A detached fragment means there is nothing left to report, so the callback returns
        // early.
        if (!host.isAdded()) return;
        JsonLogger.appendAndBuild(response, JsonLogger.newBuilder("Settings updated: "));
    }

}
