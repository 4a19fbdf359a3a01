package app.ui;

import android.app.AlertDialog;
import android.preference.Preference;

import com.velnedex.DeviceDetailActivity;
import com.velnedex.R;

/**
 * Confirms before removing a device; the actual removal runs only from the dialog's positive
 * button.
 */
public class RemoveDeviceClickListener implements Preference.OnPreferenceClickListener {
    public final DeviceDetailActivity.DeviceSettingsFragment owner;

    public RemoveDeviceClickListener(DeviceDetailActivity.DeviceSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder d = new AlertDialog.Builder(owner.g());
        d.setTitle(owner.a(R.string.remove_device));
        d.setMessage(owner.a(R.string.confirm_device_remove));
        d.setPositiveButton(owner.a(R.string.yes_remove), new
            DeviceRemoveConfirmListener(this));
        d.setNegativeButton(owner.a(R.string.no), null);
        d.show();
        // Returning false leaves the click unconsumed, so the preference's default handling still
        // runs.
        return false;
    }
}
