/*
 * Closes the soft-AP device add screen with result code 1 from onComplete, the only hook it
 * overrides; DeviceAddClickListener starts that screen with request code 4.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.SoftApDeviceAddActivity;

public class SoftApAddCallback extends ApiClient.ApiCallback {
    public final SoftApDeviceAddActivity.DeviceAddFragment presenter;

    public SoftApAddCallback(SoftApDeviceAddActivity.DeviceAddFragment daf,
                             ApiClient apiClient,
                             Activity activity) {
        apiClient.super(activity);

        presenter = daf;
    }

    @Override
    public void onComplete() {
        presenter.getActivity().setResult(1);
        presenter.getActivity().finish();
    }
}
