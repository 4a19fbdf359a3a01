/*
 * Shows a long toast confirming the verification email was sent again once the API call succeeds;
 * only onSuccess is overridden.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.velnedex.R;

import org.json.JSONObject;

public class VerificationEmailResentCallback extends ApiClient.ApiCallback {
    public final ResendEmailClickListener host;

    public VerificationEmailResentCallback(ResendEmailClickListener host, ApiClient apiClient, Activity context) {
        // Qualified superclass call binding this inner callback to the given API client instance.
        apiClient.super(context);
        this.host = host;
    }

    @Override
    public void onSuccess(JSONObject json) {
        Toast.makeText(host.activity, R.string.verification_email_resent, Toast.LENGTH_LONG).show();
    }
}
