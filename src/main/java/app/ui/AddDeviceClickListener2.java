/*
 * Opens a device-adding screen for the timeline's location when tapped. An app-wide flag chooses
 * between a choice screen and the soft-AP setup screen, and the result comes back under request
 * code 4.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.velnedex.App;
import com.velnedex.DeviceAddChoiceActivity;
import com.velnedex.SoftApDeviceAddActivity;

public class AddDeviceClickListener2 implements View.OnClickListener {

    public final TimelineFragment locationView;

    public AddDeviceClickListener2(TimelineFragment locationView) {
        this.locationView = locationView;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // When the flag is off, the choice screen is skipped and the soft-AP flow opens directly.
        if (App.showDeviceAddChoice) {
            intent = new Intent(locationView.getActivity(), DeviceAddChoiceActivity.class);
        } else {
            intent = new Intent(locationView.getActivity(), SoftApDeviceAddActivity.class);
        }
        // The location id goes in the "locId" extra so the started screen knows which location the
        // device joins.
        intent.putExtra("locId", TimelineFragment.getLocationId(locationView));
        this.locationView.startActivityForResult(intent, 4, null);
    }
}
