/*
 * Callback for a sent invite; on success it only logs the server's JSON response.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.AylaMigration;

import org.json.JSONObject;

import app.common.util.text.JsonLogger;

public class InviteCallback extends ApiClient.ApiCallback {

    public InviteCallback(AylaMigration migration, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
    }

    @Override
    public void onSuccess(JSONObject json) {
        // The response JSON is appended to the "Send invite success: " prefix.
        JsonLogger.appendAndBuild(json, JsonLogger.newBuilder("Send invite success: "));
    }
}
