/*
 * Callback for a hub test request that shows a short "Test request sent" toast on success. Errors
 * use ApiCallback's default handling.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONObject;

public class TestRequestCallback extends ApiClient.ApiCallback {
    public final HubTestClickListener owner;

    public TestRequestCallback(HubTestClickListener owner, ApiClient client, Activity hostActivity) {
        client.super(hostActivity);
        this.owner = owner;
    }

    @Override public void onSuccess(JSONObject data) {
        // The toast uses owner.host.getActivity() at the moment the response arrives, with no
        // isAdded check.
        Toast.makeText(this.owner.host.getActivity(), "Test request sent", Toast.LENGTH_SHORT).show();
    }
}
