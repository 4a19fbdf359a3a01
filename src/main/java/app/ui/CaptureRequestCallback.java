/*
 * Finishes a capture request started from a CaptureDeviceLongClickListener. On success it shows a
 * confirmation toast, asks the location activity to schedule a refresh, and selects that
 * activity's first page.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.velnedex.LocationActivity;
import com.velnedex.R;

import org.json.JSONObject;

public class CaptureRequestCallback extends ApiClient.ApiCallback {
    public final CaptureDeviceLongClickListener listener;

    public CaptureRequestCallback(CaptureDeviceLongClickListener captureDeviceLongClickListener,
                                  ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        listener = captureDeviceLongClickListener;
    }

    @Override
    public void onSuccess(JSONObject result) {
        if (result != null) {
            String message = "Capture request result: " + result;
        }
        // Every call goes through the listener's owner fragment, so that fragment must still be
        // attached and hosted by a LocationActivity, or these calls fail.
        Toast.makeText(listener.owner.fragment.getActivity(), R.string.capture_request_sent,
                Toast.LENGTH_SHORT).show();

        ((LocationActivity) listener.owner.fragment.getActivity()).scheduleRefresh();

        ((LocationActivity) listener.owner.fragment.getActivity()).selectPage(0);
    }
}
