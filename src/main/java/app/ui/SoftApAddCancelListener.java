/*
 * Dialog button handler that finishes the activity hosting the device-add fragment. This ends the
 * flow whichever button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.SoftApDeviceAddActivity;

public class SoftApAddCancelListener implements DialogInterface.OnClickListener {
    public final SoftApDeviceAddActivity.DeviceAddFragment activityRef;

    public SoftApAddCancelListener(SoftApDeviceAddActivity.DeviceAddFragment activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activityRef.getActivity().finish();
    }
}
