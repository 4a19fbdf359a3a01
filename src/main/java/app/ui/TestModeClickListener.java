package app.ui;

import android.content.Intent;
import android.preference.Preference;

import com.velnedex.MonitorDeviceDetailActivity;
import com.velnedex.MonitorTestModeActivity;

/**
 * Opens the monitor test-mode screen when the preference is tapped. The device's dsn and location
 * id are read from the helper at click time and passed as "dsn" and "locId" extras.
 */
public class TestModeClickListener implements Preference.OnPreferenceClickListener {
    public final MonitorDeviceDetailActivity.MonitorDetailHelper helper;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The intent is built from the activity's base context, so the helper must be attached to
        // an activity when clicked.
        Intent testModeIntent = new Intent(helper.getActivity().getBaseContext(), MonitorTestModeActivity.class);
        testModeIntent.putExtra("dsn", MonitorDeviceDetailActivity.MonitorDetailHelper.getDsn(helper));
        testModeIntent.putExtra("locId", MonitorDeviceDetailActivity.MonitorDetailHelper.getLocationId(helper));
        helper.startActivity(testModeIntent, null);
        // True marks the click as handled.
        return true;
    }

    public TestModeClickListener(MonitorDeviceDetailActivity.MonitorDetailHelper helper) {
        this.helper = helper;
    }
}
