/*
 * Hides the no-devices warning and stores the dismissal per location under
 * loc_<id>_no_devices_dismissed, so it persists in preferences beyond this view.
 */
package app.ui;

import android.view.View;

public class NoDevicesDismissListener implements View.OnClickListener {
    public final TimelineFragment locationView;

    public NoDevicesDismissListener(TimelineFragment locationView) {
        this.locationView = locationView;
    }

    @Override
    public void onClick(View view) {
        // apply() writes in the background, and the warning is hidden right away regardless.
        TimelineFragment.getPreferences(locationView)
                .edit()
                .putBoolean("loc_" + TimelineFragment.getLocationId(locationView) + "_no_devices_dismissed", true)
                .apply();
        TimelineFragment.getNoDevicesWarning(locationView).setVisibility(View.GONE);
    }

}
