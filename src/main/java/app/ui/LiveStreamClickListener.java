package app.ui;

import android.content.Intent;
import android.preference.Preference;

import com.velnedex.App;
import com.velnedex.DeviceDetailActivity;
import com.velnedex.StartStreamActivity;
import com.velnedex.mjpeg.MjpegActivity;

/**
 * Opens the camera's live video: StartStreamActivity asks the service for the stream and then
 * opens the player; in local mode MjpegActivity finds the camera on the network and shows its
 * MJPEG stream.
 */
public class LiveStreamClickListener implements Preference.OnPreferenceClickListener {
    public final DeviceDetailActivity.DeviceSettingsFragment host;

    public LiveStreamClickListener(DeviceDetailActivity.DeviceSettingsFragment fragment) {
        host = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // App.localMode is read at tap time, so a mode change takes effect on the next tap. Local
        // mode opens MjpegActivity, otherwise StartStreamActivity.
        Intent intent = new Intent(host.getActivity(), App.localMode ? MjpegActivity.class : StartStreamActivity.class);
        // Both targets get the same "locId" and "devId" extras.
        intent.putExtra("locId", DeviceDetailActivity.DeviceSettingsFragment.getLocationId(host));
        intent.putExtra("devId", DeviceDetailActivity.DeviceSettingsFragment.getDeviceId(host));
        host.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
