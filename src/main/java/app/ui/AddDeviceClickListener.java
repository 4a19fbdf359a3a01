/*
 * Shows a naming dialog for a discovered device when its row is clicked. The text box starts with
 * the device's id, OK passes the typed name to SoftApNameConfirmListener, and
 * ShowKeyboardRunnable3 raises the keyboard once the dialog is up.
 */
package app.ui;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.velnedex.SoftApDeviceAddActivity;

import org.json.JSONObject;

public class AddDeviceClickListener implements View.OnClickListener {
    /**
     * These two fields are package-private so SoftApNameConfirmListener and ShowKeyboardRunnable3
     * can reach the fragment and the device record through this listener.
     */
    final SoftApDeviceAddActivity.DeviceAddFragment owner;
    final JSONObject device;

    public AddDeviceClickListener(SoftApDeviceAddActivity.DeviceAddFragment deviceAddFragment, JSONObject linkedDevice) {
        this.owner = deviceAddFragment;
        device = linkedDevice;
    }

    @Override
    public void onClick(View v) {
        EditText input = new EditText(owner.getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        input.append(device.optString("id"));

        new AlertDialog.Builder(owner.getActivity())
                .setTitle("Add device " + device.optString("id"))
                .setMessage("Enter a name for your new device")
                .setView(input)
                .setPositiveButton("OK", new SoftApNameConfirmListener(this, input))
                .setNegativeButton("Cancel", new EmptyClickListener(this)).show();

        input.requestFocus();
        // Posted to the box rather than run now, so the keyboard request comes after the dialog is
        // shown and the box has focus.
        input.post(new ShowKeyboardRunnable3(this, input));
    }
}
