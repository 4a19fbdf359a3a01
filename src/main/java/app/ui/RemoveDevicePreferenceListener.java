/*
 * Asks for confirmation before a device is removed. Clicking the preference shows a dialog whose
 * confirm button runs RemoveDeviceConfirmListener, while the negative button has no listener and
 * only dismisses the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.preference.Preference;

import com.velnedex.DetectorDeviceDetailActivity;
import com.velnedex.R;

public class RemoveDevicePreferenceListener implements Preference.OnPreferenceClickListener {
    public final DetectorDeviceDetailActivity.DeviceDetailFragment preferenceOwner;

    public RemoveDevicePreferenceListener(DetectorDeviceDetailActivity.DeviceDetailFragment owner) {
        preferenceOwner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        new AlertDialog.Builder(preferenceOwner.getActivity()).setTitle(preferenceOwner.getString(R.string.remove_device))
                .setMessage(preferenceOwner.getString(R.string.confirm_device_remove))
                .setPositiveButton(preferenceOwner.getString(R.string.yes_remove),
                        new RemoveDeviceConfirmListener(this))
                .setNegativeButton(preferenceOwner.getString(R.string.no),
                        null).show();
        // Returning true marks the click as handled, so the preference takes no further default
        // action.
        return true;
    }
}
