/*
 * Handles the camera's reply after the credentials were posted during soft-AP setup. On a
 * "success" status it removes the temporary camera network and packs the device details into a
 * result Intent for the calling activity. It then picks result code 1 or 2 and finishes the
 * activity. Any other reply is only logged, and the screen stays open.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.velnedex.SoftApCredentialsActivity;

import org.json.JSONObject;

public class CredentialPostListener implements Response.Listener {
    public final SoftApCredentialsActivity.CredentialsFragment setup;

    public CredentialPostListener(SoftApCredentialsActivity.CredentialsFragment setup) {
        this.setup = setup;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject rr = (JSONObject) response;
        // The WifiManager is taken from the application context, not from the fragment's activity.
        WifiManager wfm = (WifiManager) setup.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        String message = "Got response from cred post: " + rr;
        // optString gives "" for a missing status, so only an explicit "success" closes the
        // screen.
        if (rr.optString("status").equals("success")) {
            // remove cam net
            wfm.removeNetwork(SoftApCredentialsActivity.CredentialsFragment.getAddedNetworkId(setup));

            // return success to calling activity
            Intent i = new Intent();
            // The extra keys are the ones the caller reads. "instanceId" carries the device model
            // and "pairingSecret" the device address, exactly as the fragment getters supply them.
            i.putExtra("token", SoftApCredentialsActivity.CredentialsFragment.getPassphrase(setup));
            i.putExtra("devId", SoftApCredentialsActivity.CredentialsFragment.getDeviceId(setup));
            i.putExtra("instanceId", SoftApCredentialsActivity.CredentialsFragment.getDeviceModel(setup));
            i.putExtra("pairingSecret", SoftApCredentialsActivity.CredentialsFragment.getDeviceAddress(setup));
            i.putExtra("model", SoftApCredentialsActivity.CredentialsFragment.getDeviceType(setup));

            // camera - return distinct code if no passphrase was entered
            if( TextUtils.equals(SoftApCredentialsActivity.CredentialsFragment.getDeviceType(setup), "camera") &&
                SoftApCredentialsActivity.CredentialsFragment.getPassphrase(setup).isEmpty() )
                    setup.getActivity().setResult(2);
            else
                setup.getActivity().setResult(1, i);
            // The result is now either 2 with no data, when the device type is "camera" and the
            // passphrase is empty, or 1 with the extras. For example, type "camera" with
            // passphrase "" yields 2. Finishing returns the result to the caller.
            setup.getActivity().finish();
        } else {
            Log.e("HB", "Camera error: " + rr);
            c.d.a.a_2.a("Camera setup response: " + rr);
        }
    }
}
