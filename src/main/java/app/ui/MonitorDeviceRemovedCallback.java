/*
 * After a successful monitor deletion, shows the removed toast, sets result code 1 on the owning
 * activity and finishes it, so the screen that started it can react.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.velnedex.R;

import org.json.JSONObject;

public class MonitorDeviceRemovedCallback extends ApiClient.ApiCallback {
    public final MonitorRemoveConfirmListener host;

    public MonitorDeviceRemovedCallback(MonitorRemoveConfirmListener host, ApiClient apiClient, Activity activity) {
        // Qualified superclass call: ApiCallback is an inner class of ApiClient, so this callback
        // is tied to that client instance.
        apiClient.super(activity);
        this.host = host;
    }

    @Override
    public void onSuccess(JSONObject json) {
        Toast.makeText(host.host.owner.getActivity(), host.host.owner.getString(R.string.device_removed), Toast.LENGTH_SHORT).show();
        host.host.owner.getActivity().setResult(1);
        host.host.owner.getActivity().finish();
    }
}
