/*
 * Dialog button handler for the Wi-Fi password prompt during device setup. It stores the typed
 * text with setLabel, shows the reconnecting message, and starts adding the device once the phone
 * is online.
 */
package app.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import com.velnedex.DeviceAddWithTokenActivity;
import com.velnedex.R;

public class WifiPasswordConfirmListener implements DialogInterface.OnClickListener {
    public final DeviceAddWithTokenActivity activity;
    public final EditText passwordField;

    public WifiPasswordConfirmListener(DeviceAddWithTokenActivity activity, EditText passwordField) {
        this.activity = activity;
        this.passwordField = passwordField;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        Editable text = passwordField.getText();
        // The field's text is stored as typed, with no trimming or empty check.
        DeviceAddWithTokenActivity.setLabel(activity, text.toString());
        DeviceAddWithTokenActivity.getDetailView(activity).setText(R.string.reconnecting_to_wifi);
        // The detail text is set before addDeviceWhenOnline, so the message is visible while
        // waiting for the connection.
        DeviceAddWithTokenActivity.addDeviceWhenOnline(activity);
    }
}
