package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.velnedex.R;

import org.json.JSONObject;

public class DeleteLocationCallback extends ApiClient.ApiCallback {
    public final LocationSettingsFragment locationHelper;

    public DeleteLocationCallback(LocationSettingsFragment fragment, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.locationHelper = fragment;
    }

    @Override
    public void onSuccess(JSONObject jsonObj) {
        // If the fragment is no longer added, skip the UI work, since getActivity() would not yield a usable
        // activity.
        if (!locationHelper.isAdded()) {
            return;
        }
        Toast.makeText(locationHelper.getActivity(), this.activity.getString(R.string.delete_location_success), Toast.LENGTH_SHORT).show();
        // Result 1 tells the caller the location was deleted.
        locationHelper.getActivity().setResult(1);
        locationHelper.getActivity().finish();
    }

}
