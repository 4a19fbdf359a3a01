package app.ui;

import com.velnedex.MonitorTestModeActivity;
import com.velnedex.R;

import org.json.JSONObject;

/**
 * Shows that the monitor is in its self-test, and reports result 1 so the device list reloads.
 */
public class MonitorTestModeCallback extends ApiClient.ApiCallback {
    public final MonitorTestModeActivity owner;

    public MonitorTestModeCallback(MonitorTestModeActivity owner, ApiClient c) {
        // Binds the callback to client c, with the activity as its owner.
        c.super(owner);
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject rsp) {
        owner.statusText.setText(R.string.monitor_test_running);
        // Result 1 is set only on success, so a failed test does not report it.
        owner.setResult(1);
    }

    @Override
    public void onHttpError(int code, JSONObject rsp) {
        owner.statusText.setText(R.string.monitor_test_failed);
        // The failure text is shown before the parent handles the error.
        super.onHttpError(code, rsp);
    }
}
