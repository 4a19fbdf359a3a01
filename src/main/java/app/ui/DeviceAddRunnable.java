/*
 * Runnable wrapper that calls DeviceAddWithTokenActivity.addDeviceWhenOnline for the given
 * activity when run.
 */
package app.ui;

import com.velnedex.DeviceAddWithTokenActivity;

public class DeviceAddRunnable implements Runnable {
    public final DeviceAddWithTokenActivity activity;

    public DeviceAddRunnable(DeviceAddWithTokenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DeviceAddWithTokenActivity.addDeviceWhenOnline(activity);
    }
}
