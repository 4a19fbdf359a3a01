/*
 * Shows a confirmation dialog before a monitor device is removed. The confirm button runs
 * MonitorRemoveConfirmListener, and "no" just dismisses the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.preference.Preference;

import com.velnedex.MonitorDeviceDetailActivity;
import com.velnedex.R;

public class RemoveMonitorDeviceClickListener implements Preference.OnPreferenceClickListener {

    public final MonitorDeviceDetailActivity.MonitorDetailHelper owner;

    public RemoveMonitorDeviceClickListener(MonitorDeviceDetailActivity.MonitorDetailHelper owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder d = new AlertDialog.Builder(owner.getActivity());
        d.setTitle(owner.getString(R.string.remove_device));
        d.setMessage(owner.getString(R.string.confirm_device_remove));
        d.setPositiveButton(owner.getString(R.string.yes_remove), new MonitorRemoveConfirmListener(this));
        // With no listener, the negative button only closes the dialog.
        d.setNegativeButton(owner.getString(R.string.no), null);
        d.show();
        // Returns true, unlike the general device listener, so the preference click counts as
        // handled.
        return true;
    }
}
