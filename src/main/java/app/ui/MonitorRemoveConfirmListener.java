/*
 * Runs when its dialog's button is clicked, whichever button it is. It deletes a monitor through a
 * location-scoped path that differs from the plain device path, with ids from the monitor detail
 * helper, and MonitorDeviceRemovedCallback handles the reply.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.App;
import com.velnedex.MonitorDeviceDetailActivity;

public class MonitorRemoveConfirmListener implements DialogInterface.OnClickListener {
    public final RemoveMonitorDeviceClickListener host;

    public MonitorRemoveConfirmListener(RemoveMonitorDeviceClickListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // host.owner must still be attached to an activity, which supplies both the application
        // and the callback's context.
        ApiClient apiClient = ((App) host.owner.getActivity().getApplication()).getApiClient();
        apiClient.delete("location/" + MonitorDeviceDetailActivity.MonitorDetailHelper.getLocationId(host.owner) + "/kiddedevice/" +
                        MonitorDeviceDetailActivity.MonitorDetailHelper.getDeviceId(host.owner),
                new MonitorDeviceRemovedCallback(this, apiClient, host.owner.getActivity()));
    }
}
