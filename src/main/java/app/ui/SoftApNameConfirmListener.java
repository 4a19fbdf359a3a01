/*
 * Handles OK in the device naming dialog. It reads the typed name and asks the device-add fragment
 * to create the device with the discovered id and token.
 */
package app.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import com.velnedex.SoftApDeviceAddActivity;

public class SoftApNameConfirmListener implements DialogInterface.OnClickListener {
    private final AddDeviceClickListener parent;
    private final EditText input;

    public SoftApNameConfirmListener(AddDeviceClickListener parent, EditText inputEdit) {
        this.parent = parent;
        input = inputEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Editable newDeviceName = input.getText();
        // optString turns a missing id or token key into an empty string, so the create call is
        // still made.
        SoftApDeviceAddActivity.DeviceAddFragment.createDevice(parent.owner, parent.device.optString("id"), newDeviceName.toString(), parent.device.optString("token"));
    }
}
