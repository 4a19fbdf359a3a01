package app.ui;

import android.util.Log;
import android.view.View;

import com.velnedex.R;
import com.velnedex.SoftApCredentialsActivity;
import com.velnedex.SoftApCredentialsActivity.CredentialsFragment;

public class SoftApErrorListener implements com.android.volley.Response.ErrorListener {
    public final CredentialsFragment owner;

    public SoftApErrorListener(CredentialsFragment owner) {
        this.owner = owner;
    }

    @Override public void onErrorResponse(com.android.volley.VolleyError error) {
        try {
            // A null networkResponse means no HTTP reply arrived, so there is no status code to
            // show; the retry logic below runs either way.
            if (error.networkResponse != null) {
                Log.e("HB", "Camera error: " + error.networkResponse.statusCode);
                CredentialsFragment.getDetailView(this.owner).setText(this.owner.getString(R.string.camera_error_with_error_code, error.networkResponse.statusCode));
                c.c.a.l.a("Device setup error " + error.networkResponse.statusCode);
                c.c.a.l.a(new Exception());
            }

            String errorMsg = "Oh, error: " + error;
            if (CredentialsFragment.isSecured(this.owner)) {
                SoftApCredentialsActivity.requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this.owner.getActivity());
                CredentialsFragment.setScheme(this.owner, "http://");
                CredentialsFragment.setSecured(this.owner, false);
            } else {
                this.owner.counter--;
                // At 0 the method returns before verifyConnection, so no further attempt is made.
                // The detail view shows the no-response text plus the error message, if any, and
                // the progress bar is hidden.
                if (this.owner.counter == 0) {
                    CredentialsFragment.getDetailView(this.owner).setText(R.string.no_response_from_device);
                    String message = error.getMessage();
                    if (message != null) {
                        CredentialsFragment.getDetailView(this.owner).append("\n\n" + message);
                    }
                    error.printStackTrace();
                    CredentialsFragment.getProgressBar(this.owner).setVisibility(View.GONE);
                    return;
                } else if (this.owner.counter == 1) {
                    CredentialsFragment.setScheme(this.owner, "http://");
                    SoftApCredentialsActivity.requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this.owner.getActivity());
                } else {
                    String s3 = "Retrying fetch APs " + this.owner.counter;
                }
            }
            // Every branch that does not return ends here, so each handled error causes exactly
            // one new connection attempt.
            CredentialsFragment.verifyConnection(this.owner);
        } catch (Exception e) {
            c.c.a.l.a(e);
        }
    }
}
