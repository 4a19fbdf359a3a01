/*
 * Reports the result of a hub identify request as a short toast: "Identify sent" on success, or
 * the HTTP status code on an error.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONObject;

public class HubIdentifyCallback extends ApiClient.ApiCallback {
    public final HubIdentifyClickListener owner;

    public HubIdentifyCallback(HubIdentifyClickListener owner, ApiClient c, Activity a) {
        c.super(a);
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject rsp) {
        // owner.owner reaches the hub detail fragment through the click listener that sent the
        // request.
        Toast.makeText(this.owner.owner.getActivity(), "Identify sent", Toast.LENGTH_SHORT)
            .show();
    }

    @Override
    public void onHttpError(int code, JSONObject rsp) {
        // Duration 0 is Toast.LENGTH_SHORT. For example, a 503 reply shows "Identify failed code:
        // 503".
        Toast.makeText(this.owner.owner.getActivity(), ("Identify failed code: " + code),
            0).show();
        String message = "Identify fail: " + rsp;
    }
}
