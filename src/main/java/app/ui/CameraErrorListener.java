/*
 * Handles a failed camera request from the soft-AP credentials screen. It shows the HTTP status,
 * or a generic try-again message when no reply arrived. It then hides the progress bar and removes
 * the Wi-Fi network the fragment added. Any exception raised along the way is caught and passed on
 * inside the method rather than thrown to Volley.
 */
package app.ui;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velnedex.R;
import com.velnedex.SoftApCredentialsActivity;

public class CameraErrorListener implements Response.ErrorListener {
    public final SoftApCredentialsActivity.CredentialsFragment owner;

    public CameraErrorListener(SoftApCredentialsActivity.CredentialsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError rr) {
        String message = null;
        try {
            // Volley leaves networkResponse null when the request failed without an HTTP reply,
            // such as on a timeout or a lost connection. In that case only the string resource is
            // shown.
            if (rr.networkResponse != null) {
                 // For a 404 reply, the detail view reads "Camera error: 404".
                 String status = ""+rr.networkResponse.statusCode;
                 message = "Camera error: " + status;
                 Log.e("HB", message);
                 SoftApCredentialsActivity.CredentialsFragment.getDetailView(owner).setText(message);
                 c.c.a.l.a(message);
            } else {
                SoftApCredentialsActivity.CredentialsFragment.getDetailView (owner).setText(R.string.something_went_wrong_try_again);
            }
            message = "Error: " + rr;
            WifiManager wfm = (WifiManager) owner.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if(wfm==null) {
                c.c.a.l.a("couldn't get wifi manager");
                c.c.a.l.a(new Exception());
            }
            SoftApCredentialsActivity.CredentialsFragment.getProgressBar (owner).setVisibility(View.GONE);
            // Removes the network by the id that the fragment recorded when it added it.
            wfm.removeNetwork(SoftApCredentialsActivity.CredentialsFragment.getAddedNetworkId (owner));
        } catch(Exception e) {
            c.c.a.l.a(e);
        }
    }
}
