/*
 * Volley success handler for the access point list fetched from a device during setup. It hides
 * the progress bar and copies device values from the response into the CredentialsFragment. It
 * then shows a prompt based on how many networks were found, adds one row per access point, and
 * finally adds a manual-entry row. A null response or malformed JSON replaces the prompt with an
 * error text and sends the error to c.c.a.l.a.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import com.velnedex.R;
import com.velnedex.SoftApCredentialsActivity.CredentialsFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftApFetchApsListener implements com.android.volley.Response.Listener {
    public final CredentialsFragment owner;

    public SoftApFetchApsListener(CredentialsFragment owner) {
        this.owner = owner;
    }

    @Override public void onResponse(Object response) {
        JSONObject r = (JSONObject) response;
        // The progress bar is hidden before any checks, so it disappears on success, on a null
        // response and on a parse error alike.
        CredentialsFragment.getProgressBar(this.owner).setVisibility(View.GONE);
        try {
            if (r == null) {
                CredentialsFragment.getDetailView(this.owner).setText(R.string.no_response_from_device);
                c.c.a.l.a(new Exception());
                return;
            }
            // getJSONArray throws JSONException if "access_points" is missing or not an array,
            // which jumps to the catch block before any fragment field is set.
            JSONArray aps = r.getJSONArray("access_points");
            // optString yields "" for a missing key, so absent fields are stored as empty strings
            // rather than null. The setters receive token, device_id, instance_id and
            // pairing_secret in that order.
            CredentialsFragment.setPassphrase(this.owner, r.optString("token"));
            CredentialsFragment.setDeviceId(this.owner, r.optString("device_id"));
            CredentialsFragment.setDeviceModel(this.owner, r.optString("instance_id"));
            CredentialsFragment.setDeviceAddress(this.owner, r.optString("pairing_secret"));
            String s = "Got token " + CredentialsFragment.getPassphrase(this.owner);
            s = "Got device id " + CredentialsFragment.getDeviceId(this.owner);
            s = "Got instance id " + CredentialsFragment.getDeviceModel(this.owner);
            s = "Got pairing secret " + CredentialsFragment.getDeviceAddress(this.owner);
            s = "APs: " + aps;
            // An empty list shows the no-networks text, while the loop below adds nothing; any
            // non-empty list asks the user to pick a network.
            if (aps.length() == 0) {
                CredentialsFragment.getDetailView(this.owner).setText(R.string.no_wifi_networks_found);
            } else {
                CredentialsFragment.getDetailView(this.owner).setText(R.string.select_wifi_network);
            }
            for (int i = 0; i < aps.length(); i++) {
                // A non-object entry throws JSONException here. Rows already added stay in the
                // layout, and the manual row is not added.
                JSONObject ap = aps.getJSONObject(i);
                CredentialsFragment.addFoundAp(this.owner, CredentialsFragment.getFoundApLayout(this.owner), ap);
            }
            // The manual-entry row is added after the found networks even when none were found, so
            // the user can still type a network name.
            CredentialsFragment.addManualRow(this.owner, CredentialsFragment.getFoundApLayout(this.owner));
        } catch (JSONException e) {
            // The error text combines the generic message with the exception message, separated by
            // a newline.
            CredentialsFragment.getDetailView(this.owner).setText(this.owner.getString(R.string.oops_something_went_wrong) + "\n" + e.getMessage());
            Log.e("HB", "Bad response from camera: " + e);
            c.c.a.l.a(e);
        }
    }
}
