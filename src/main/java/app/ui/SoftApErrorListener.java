package app.ui;

import android.util.Log;
import android.view.View;

import com.velnedex.R;
import com.velnedex.SoftApCredentialsActivity;
import com.velnedex.SoftApCredentialsActivity.CredentialsFragment;

public class SoftApErrorListener implements c.a.b.t.a_2 {
    public final CredentialsFragment owner;

    public SoftApErrorListener(CredentialsFragment owner) {
        this.owner = owner;
    }

    @Override public void onErrorResponse(c.a.b.y error) {
        try {
            if (error.networkResponse != null) {
                Log.e("HB", "Camera error: " + error.networkResponse.a);
                CredentialsFragment.getDetailView(this.owner).setText(this.owner.a(R.string.camera_error_with_error_code, error.networkResponse.a));
                c.c.a.l.a("Device setup error " + error.networkResponse.a);
                c.c.a.l.a(new Exception());
            }

            String errorMsg = "Oh, error: " + error;
            if (CredentialsFragment.isSecured(this.owner)) {
                SoftApCredentialsActivity.requestQueue = a.b.c.a.e_2.b(this.owner.g());
                CredentialsFragment.setScheme(this.owner, "http://");
                CredentialsFragment.setSecured(this.owner, false);
            } else {
                this.owner.pendingCount--;
                if (this.owner.pendingCount == 0) {
                    CredentialsFragment.getDetailView(this.owner).setText(R.string.no_response_from_device);
                    String message = error.getMessage();
                    if (message != null) {
                        CredentialsFragment.getDetailView(this.owner).append("\n\n" + message);
                    }
                    error.printStackTrace();
                    CredentialsFragment.getProgressBar(this.owner).setVisibility(View.GONE);
                    return;
                } else if (this.owner.pendingCount == 1) {
                    CredentialsFragment.setScheme(this.owner, "http://");
                    SoftApCredentialsActivity.requestQueue = a.b.c.a.e_2.b(this.owner.g());
                } else {
                    String s3 = "Retrying fetch APs " + this.owner.pendingCount;
                }
            }
            CredentialsFragment.verifyConnection(this.owner);
        } catch (Exception e) {
            c.c.a.l.a(e);
        }
    }
}
