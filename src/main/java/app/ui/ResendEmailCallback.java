/*
 * On a successful resend, shows a confirmation toast on the email screen held by
 * ResendEmailClickListener2 and closes that screen; failures use ApiCallback's inherited handling.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.velnedex.R;

import org.json.JSONObject;

public class ResendEmailCallback extends ApiClient.ApiCallback {
    public final ResendEmailClickListener2 listener;

    public ResendEmailCallback(ResendEmailClickListener2 listener, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject jsonObj) {
        Toast.makeText(listener.activity, R.string.verification_email_resent, Toast.LENGTH_LONG).show();
        listener.activity.finish();
    }

}
