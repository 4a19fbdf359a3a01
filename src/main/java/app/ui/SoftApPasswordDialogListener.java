/*
 * Dialog button listener for joining a device's network. On click it reads the password typed into
 * the field and passes it, with the device's id and token from its JSON, to the fragment's static
 * createDevice.
 */
package app.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import com.velnedex.SoftApDeviceAddActivity;

import org.json.JSONObject;

public class SoftApPasswordDialogListener implements DialogInterface.OnClickListener {


    public final SoftApDeviceAddActivity.DeviceAddFragment owner;
    public final EditText input;
    public final JSONObject device;

    public SoftApPasswordDialogListener(SoftApDeviceAddActivity.DeviceAddFragment owner, EditText input,
                                        JSONObject device) {
        this.owner = owner;
        this.input = input;
        this.device = device;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Editable password = input.getText();
        // A missing id or token becomes an empty string through optString.
        SoftApDeviceAddActivity.DeviceAddFragment.createDevice(owner, device.optString("id"), password.toString(),
                device.optString("token"));
    }
}
