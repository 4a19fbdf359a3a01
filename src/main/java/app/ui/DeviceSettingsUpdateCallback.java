/*
 * Settings update callback for DeviceDetailActivity's settings fragment. A successful reply is
 * only turned into a text, and the screen stays as it is.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.DeviceDetailActivity;

import org.json.JSONObject;

public class DeviceSettingsUpdateCallback extends ApiClient.ApiCallback {

    public DeviceSettingsUpdateCallback(DeviceDetailActivity.DeviceSettingsFragment owner, ApiClient c, Activity a) {
        // c is the enclosing ApiClient instance that the inner ApiCallback class requires. The
        // owner is not stored.
        c.super(a);
    }

    @Override
    public void onSuccess(JSONObject rsp) {
        String message = "Settings updated: " + rsp;
    }
}
