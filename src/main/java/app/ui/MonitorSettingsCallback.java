/*
 * On a successful monitor device settings update, sets result code 1 on the helper's activity and
 * finishes it, returning to the screen that opened it.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.MonitorDeviceDetailActivity;

import org.json.JSONObject;

public class MonitorSettingsCallback extends ApiClient.ApiCallback {
    public final MonitorDeviceDetailActivity.MonitorDetailHelper owner;

    public MonitorSettingsCallback(MonitorDeviceDetailActivity.MonitorDetailHelper owner, ApiClient c, Activity a) {
        c.super(a);
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject rsp) {
        String message = "Settings updated: " + rsp;
        // The result is set before finish() so that it reaches the caller.
        owner.getActivity().setResult(1);
        owner.getActivity().finish();
    }
}
