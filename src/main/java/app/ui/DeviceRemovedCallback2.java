/*
 * After a successful device deletion, shows the removed toast, sets result code 1 on the owning
 * activity and finishes it, so the screen that started it can react.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.velnedex.R;

import org.json.JSONObject;

public class DeviceRemovedCallback2 extends ApiClient.ApiCallback {
    public final DeviceRemoveConfirmListener host;

    public DeviceRemovedCallback2(DeviceRemoveConfirmListener host, ApiClient apiClient, Activity activity) {
        // Qualified superclass call: ApiCallback is an inner class of ApiClient, so each callback
        // is bound to this client instance.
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
