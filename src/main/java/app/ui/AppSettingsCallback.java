/*
 * Callback for a settings update: a successful reply's JSON goes to the application's
 * applySettings, and failures use ApiCallback's default handling.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.App;
import com.velnedex.GlobalSettingsActivity;

import org.json.JSONObject;

public class AppSettingsCallback extends ApiClient.ApiCallback {
    public AppSettingsCallback(GlobalSettingsActivity.GlobalSettingsFragment owner, ApiClient apiClient, Activity activity) {
        // A qualified super call is needed because ApiCallback is an inner class of ApiClient.
        apiClient.super(activity);
    }

    @Override
    public void onSuccess(JSONObject response) {
        String debugMsg = "Settings updated: ";
        debugMsg += response;
        debugMsg.toString();
        ((App) activity.getApplication()).applySettings(response);
    }
}
