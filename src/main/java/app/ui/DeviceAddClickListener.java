/*
 * Starts the add-device flow for one location. A click opens either a choice screen or the soft-AP
 * add screen, passes the location id as the locId extra, and asks for a result under request code
 * 4.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.velnedex.App;
import com.velnedex.DeviceAddChoiceActivity;
import com.velnedex.SoftApDeviceAddActivity;

public class DeviceAddClickListener implements View.OnClickListener {
    public final DeviceListFragment fragment;
    public final long locId;

    public DeviceAddClickListener(DeviceListFragment fragment, long locId) {
        this.fragment = fragment;
        this.locId = locId;
    }

    @Override public void onClick(View v) {
        Intent intent;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences
                (fragment.getActivity().getApplicationContext());
        // The choice screen opens only when the app-wide flag is on and the default preferences
        // hold true for this key; a missing key counts as false.
        if (App.showDeviceAddChoice && sharedPrefs.getBoolean("kidde_uk", false)) {
            intent = new Intent(fragment.getActivity(), DeviceAddChoiceActivity.class);
        } else {
            intent = new Intent(fragment.getActivity(), SoftApDeviceAddActivity.class);
        }
        intent.putExtra("locId", locId);
        // The activity is started from the fragment, so its result returns to the fragment's
        // onActivityResult with request code 4.
        fragment.startActivityForResult(intent, 4, null);
    }
}
