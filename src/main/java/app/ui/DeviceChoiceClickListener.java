package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velnedex.SoftApDeviceAddActivity;

/**
 * The camera/hub choice: opens the Wi-Fi setup of a new device for the location.
 */
public class DeviceChoiceClickListener implements View.OnClickListener {
    public final Activity activity;
    public final long locId;

    public DeviceChoiceClickListener(Activity activity, long locId) {
        this.activity = activity;
        this.locId = locId;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SoftApDeviceAddActivity.class);
        // The setup screen gets the location as the long extra "locId".
        intent.putExtra("locId", locId);
        // The setup result comes back to this activity's onActivityResult under request code 1.
        activity.startActivityForResult(intent, 1);
    }
}
