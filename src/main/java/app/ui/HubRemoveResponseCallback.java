/*
 * Handles a successful device-removal response. It shows a "device removed" toast, then finishes
 * the activity with RESULT_FIRST_USER as its result for the caller.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.velnedex.R;

import org.json.JSONObject;

public class HubRemoveResponseCallback extends ApiClient.ApiCallback {
    public final HubRemoveConfirmListener host;

    public HubRemoveResponseCallback(HubRemoveConfirmListener removeConfirmListener, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        host = removeConfirmListener;
    }

    @Override
    public void onSuccess(JSONObject jData) {
        // The chain of host fields leads from the confirm listener to the object that supplies
        // both the activity and the string resources.
        Toast.makeText(host.host.host.getActivity(), host.host.host.getString(R.string.device_removed), Toast.LENGTH_SHORT).show();
        host.host.host.getActivity().setResult(Activity.RESULT_FIRST_USER);
        host.host.host.getActivity().finish();
    }
}
