package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.velnedex.R;

import org.json.JSONObject;

/**
 * Handles the reply to leaving a location and closes the settings screen on success.
 */
public class LeaveLocationCallback extends ApiClient.ApiCallback {
    public final LocationSettingsFragment host;

    public LeaveLocationCallback(LocationSettingsFragment leaveLocationDialogListener, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        host = leaveLocationDialogListener;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // Skips all UI work if the fragment is no longer added, since getActivity() would have no activity
        // to use.
        if (!host.isAdded()) return;
        Toast.makeText(host.getActivity(), activity.getString(R.string.leave_location_success), Toast.LENGTH_SHORT).show();
        // RESULT_FIRST_USER tells the caller that the user left the location rather than just
        // backing out.
        host.getActivity().setResult(Activity.RESULT_FIRST_USER);
        host.getActivity().finish();
    }

}
