/*
 * Handles the sign-up reply. Success identifies the new user to analytics by the returned id, sets
 * result code 2 and closes the sign-up screen. Each error path first calls AppUtils.crossFade on
 * the form and status views. A 400 then marks the email or password field by matching the server's
 * error text, and other codes fall back to the default handling.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.App;
import com.velnedex.R;
import com.velnedex.SignupActivity;

import org.json.JSONObject;

public class SignupCallback extends ApiClient.ApiCallback {
    public final SignupActivity signupActivity;

    public SignupCallback(SignupActivity signupActivity, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.signupActivity = signupActivity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        ((App)signupActivity.getApplication()).getAnalytics().identify(String.valueOf(response.optLong("id")), null);
        signupActivity.setResult(2);
        signupActivity.finish();
    }

    @Override
    public void onHttpError(int code, JSONObject errorResponse) {
        AppUtils.crossFade(SignupActivity.getFormView(signupActivity), SignupActivity.getStatusView(signupActivity), false);
        // The text stays "" when there is no error body, so neither message check matches;
        // optString also yields "" for a missing error key.
        String error = "";
        if (errorResponse != null) {
            error = errorResponse.optString("error");
        }
        // A 400 whose text matches neither message shows no field error.
        if (code == 400) {
            if (error.contains("Email already in use")) {
                SignupActivity.getEmailView(signupActivity).setError(signupActivity.getString(R.string.error_user_already_exists));
                SignupActivity.getEmailView(signupActivity).requestFocus();
            } else if (error.contains("Password must be at least")) {
                SignupActivity.getPasswordView(signupActivity).setError("Password too short");
                SignupActivity.getPasswordView(signupActivity).requestFocus();
            }
        } else {
            super.onHttpError(code, errorResponse);
        }
    }

    @Override
    public void onError(Throwable error) {
        AppUtils.crossFade(SignupActivity.getFormView(signupActivity), SignupActivity.getStatusView(signupActivity), false);
        AppUtils.handleError(error, activity);
    }
}
