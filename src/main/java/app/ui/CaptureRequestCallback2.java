/*
 * Handles a successful capture request. It shows a confirmation toast, opens LocationActivity for
 * the stored location id, and finishes the activity that made the request; errors use
 * ApiCallback's inherited handling.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.velnedex.LocationActivity;
import com.velnedex.R;

import org.json.JSONObject;

public final class CaptureRequestCallback2 extends ApiClient.ApiCallback {
    public final Activity targetActivity;
    public final long locId;

    public CaptureRequestCallback2(ApiClient apiClient, Activity activity, Activity targetActivity,
                           long locId) {
        // apiClient.super(...) calls the inner ApiCallback constructor, bound to this client
        // instance.
        apiClient.super(activity);
        this.targetActivity = targetActivity;
        this.locId = locId;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response != null) {
            String message = "Capture request result: " + response;
        }
        Toast.makeText(targetActivity, R.string.capture_request_sent,
                Toast.LENGTH_SHORT)
                .show();
        Intent intent = new Intent(targetActivity.getBaseContext(), LocationActivity.class);
        intent.putExtra("locId", locId);
        targetActivity.startActivity(intent);
        // Finishing after the start replaces the requesting screen instead of stacking the
        // location screen on top of it.
        targetActivity.finish();
    }
}
