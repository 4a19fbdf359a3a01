/*
 * Handles the server reply to linking a device to a location during migration. HTTP errors go
 * straight to the base ApiCallback handling. On success it hides the progress and status views,
 * switches the prompt to the invite-contacts text, and opens the contact invite step for the
 * linked device name and id.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import com.velnedex.AylaMigration;
import com.velnedex.R;

import org.json.JSONObject;

public class AylaLinkCallback extends ApiClient.ApiCallback {
    public final AylaMigration migration;
    public final String deviceName;
    public final long deviceId;

    public AylaLinkCallback(AylaMigration migration, ApiClient client, Activity activity, String deviceName, long deviceId) {
        client.super(activity);
        this.migration = migration;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
    }

    @Override public void onHttpError(int statusCode, JSONObject data) {
        String s = "Link ayla device fail code " + statusCode;
        String err = "JSON error: " + data;
        super.onHttpError(statusCode, data);
    }

    @Override public void onSuccess(JSONObject data) {
        migration.progressView.setVisibility(View.GONE);
        migration.statusView.setVisibility(View.GONE);
        migration.promptView.setText(R.string.invite_contacts_prompt);
        // deviceName and deviceId are the values captured at construction, not values read from
        // the response body.
        AylaMigration.showContactInvites(migration, deviceName, deviceId);
    }
}
