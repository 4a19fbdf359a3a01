package app.ui;

import android.view.View;

import com.velnedex.EventActivity;

/**
 * Asks the server for a capture from the event's camera in the event's location.
 */
public class CaptureRequestListener implements View.OnClickListener {
    public final EventActivity activity;

    public CaptureRequestListener(EventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final String msg1 = "Capture request cam " + EventActivity.getCameraId(activity);
        // Capture request
        ApiClient.captureDevice(activity, EventActivity.getCameraId(activity), EventActivity.getLocationId(activity));
    }
}
