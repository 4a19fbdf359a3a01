/*
 * Dialog button listener that closes the screen by finishing the activity hosting the device-add
 * fragment.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.SoftApDeviceAddActivity;

public class CloseActivityClickListener implements DialogInterface.OnClickListener {

    public final SoftApDeviceAddActivity.DeviceAddFragment owner;

    public CloseActivityClickListener(SoftApDeviceAddActivity.DeviceAddFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The fragment must still be attached, since a detached fragment's getActivity returns
        // null.
        owner.getActivity().finish();
    }
}
