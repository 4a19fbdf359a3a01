/*
 * API callback for a location settings update. Success returns at once when the fragment is
 * detached, and failures use the base ApiCallback handling.
 */
package app.ui;

import android.app.Activity;

import org.json.JSONObject;

public class SettingsUpdateCallback extends ApiClient.ApiCallback {

    public final LocationSettingsFragment owner;

    public SettingsUpdateCallback(LocationSettingsFragment owner, ApiClient api, Activity activity) {
        api.super(activity);
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject body) {
        if (!owner.isAdded()) {
            return;
        }
        String message = "Settings updated: " + body;
    }
}
