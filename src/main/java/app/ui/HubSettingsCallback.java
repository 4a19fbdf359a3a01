/*
 * On a successful hub settings update, sets result code 1 on the hub detail activity and finishes
 * it, so the caller learns that the settings changed.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.HubDeviceDetailActivity;

import org.json.JSONObject;

public class HubSettingsCallback extends ApiClient.ApiCallback {
    public final HubDeviceDetailActivity.HubDeviceDetailFragment owner;

    public HubSettingsCallback(HubDeviceDetailActivity.HubDeviceDetailFragment owner, ApiClient c, Activity a) {
        c.super(a);
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject rsp) {
        String message = "Settings updated: " + rsp;
        // The result is set before finish() so that it is delivered with the closing activity.
        owner.getActivity().setResult(1);
        owner.getActivity().finish();
    }
}
