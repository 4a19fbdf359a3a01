/*
 * Callback for a snooze request: a successful reply needs no UI change, and errors take
 * ApiCallback's default handling.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.LocationQuickActionActivity;

import org.json.JSONObject;

public class SnoozeCallback extends ApiClient.ApiCallback {
    public SnoozeCallback(final LocationQuickActionActivity owner, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
    }

    @Override
    public void onSuccess(JSONObject response) {
        String debugMsg = "Successfully snoozed: ";
        debugMsg += response;
        debugMsg.toString();
    }
}
