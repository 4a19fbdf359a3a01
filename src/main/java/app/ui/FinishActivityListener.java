/*
 * Closes the device-add fragment's host activity when a dialog button wired to it is pressed; it
 * does not look at the dialog or at which button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.SoftApDeviceAddActivity;

public class FinishActivityListener implements DialogInterface.OnClickListener {
    private final SoftApDeviceAddActivity.DeviceAddFragment owner;

    public FinishActivityListener(SoftApDeviceAddActivity.DeviceAddFragment deviceAddFragment) {
        this.owner = deviceAddFragment;
    }

    @Override
    public void onClick(DialogInterface thisDialog, int whichButton) {

        owner.getActivity().finish();
    }
}
