/*
 * Fills the device diagnostics fragment with one row per top-level key of the device response, in
 * the order the JSON key iterator returns them.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.DeviceDiagnosticsActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosticsCallback extends ApiClient.ApiCallback {
    public final DeviceDiagnosticsActivity.DeviceDiagnosticsFragment owner;

    public DiagnosticsCallback(DeviceDiagnosticsActivity.DeviceDiagnosticsFragment owner, ApiClient c, Activity a) {
        c.super(a);
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject rsp) {
        String message = "Device: " + rsp;
        Iterator<String> keys = rsp.keys();
        while (keys.hasNext())
            try {
                // next() runs inside the try, so a key that fails is already consumed and the loop
                // moves on to the next one.
                String key = keys.next();
                // If getString throws for this key, no row is added for it and the remaining keys
                // are still shown.
                DeviceDiagnosticsActivity.DeviceDiagnosticsFragment.addDiagnosticRow(this.owner, key, rsp.getString(key));
            } catch (JSONException e) {
            }
    }
}
