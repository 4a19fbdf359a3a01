/*
 * Asks for confirmation before a device is removed. A preference click shows a dialog whose
 * confirm button runs DeviceRemoveConfirmListener and whose "no" button simply dismisses it.
 */
package app.ui;

import android.app.AlertDialog;
import android.preference.Preference;

import com.velnedex.DeviceDetailActivity;
import com.velnedex.R;

public class RemoveDeviceClickListener implements Preference.OnPreferenceClickListener {
    public final DeviceDetailActivity.DeviceSettingsFragment owner;

    public RemoveDeviceClickListener(DeviceDetailActivity.DeviceSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder d = new AlertDialog.Builder(owner.getActivity());
        d.setTitle(owner.getString(R.string.remove_device));
        d.setMessage(owner.getString(R.string.confirm_device_remove));
        d.setPositiveButton(owner.getString(R.string.yes_remove), new
            DeviceRemoveConfirmListener(this));
        // A null listener means "no" only closes the dialog.
        d.setNegativeButton(owner.getString(R.string.no), null);
        d.show();
        // Returns false, so the click is not marked as handled even though the dialog is shown.
        return false;
    }
}
