/*
 * Asks for confirmation before a hub is removed: clicking the preference opens a dialog whose yes
 * button runs HubRemoveConfirmListener and whose no button only closes the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.preference.Preference;

import com.velnedex.HubDeviceDetailActivity;
import com.velnedex.R;

public class HubRemovePreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final HubDeviceDetailActivity.HubDeviceDetailFragment host;

    public HubRemovePreferenceClickListener(HubDeviceDetailActivity.HubDeviceDetailFragment host) {
        this.host = host;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        new AlertDialog.Builder(host.getActivity())
                .setTitle(host.getString(R.string.remove_device))
                .setMessage(host.getString(R.string.confirm_device_remove))
                .setPositiveButton(host.getString(R.string.yes_remove), new HubRemoveConfirmListener(this))
                .setNegativeButton(host.getString(R.string.no), null)
                .show();
        // Returning true reports the click as handled, so the preference's default click handling
        // does not run.
        return true;
    }
}
