package app.ui;

import android.content.Intent;
import android.preference.Preference;

import com.velnedex.DeviceDetailActivity;
import com.velnedex.StartStreamActivity;

/**
 * Opens the camera's live video: StartStreamActivity asks for the stream and then the player.
 */
public class LiveStreamClickListener implements Preference.OnPreferenceClickListener {
    public final DeviceDetailActivity.DeviceSettingsFragment host;

    public LiveStreamClickListener(DeviceDetailActivity.DeviceSettingsFragment fragment) {
        host = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(host.getActivity(), StartStreamActivity.class);
        intent.putExtra("locId", DeviceDetailActivity.DeviceSettingsFragment.getLocationId(host));
        intent.putExtra("devId", DeviceDetailActivity.DeviceSettingsFragment.getDeviceId(host));
        host.startActivity(intent);
        return true;
    }
}
