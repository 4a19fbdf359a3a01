/*
 * Shows a short "Join mode success" toast when a hub join request succeeds. The activity is
 * reached through the click listener's owner fragment.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONObject;

public class JoinModeCallback extends ApiClient.ApiCallback {
    public final JoinHubClickListener owner;

    public JoinModeCallback(JoinHubClickListener owner, ApiClient c, Activity a) {
        c.super(a);
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject rsp) {
        Toast.makeText(this.owner.owner.getActivity(), "Join mode success", Toast.LENGTH_SHORT)
            .show();
    }
}
