/*
 * Handles the main login API reply for LoginActivity. A transport error, and most HTTP errors, go
 * to the shared handling and then re-enable the four login controls. An invalid-password 403 or a
 * no-such-user 404 puts the error on the matching field instead. When legacy login is enabled, a
 * no-such-user reply starts a legacy login attempt rather than showing an error. Success stores
 * the user, requests a push token, records a "Login" analytics event and finishes with result 1 or
 * 2.
 */
package app.ui;

import android.app.Activity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.velnedex.App;
import com.velnedex.LoginActivity;
import com.velnedex.R;

import org.json.JSONObject;

public class LoginResponseHandler extends ApiClient.ApiCallback {
    public final LoginActivity loginActivity;

    public LoginResponseHandler(LoginActivity loginActivity, ApiClient client, Activity activity) {
        client.super(activity);
        this.loginActivity = loginActivity;
    }

    @Override public void onError(Throwable e) {
        // The error is handled before the controls are re-enabled, in the same order the HTTP
        // error path uses.
        AppUtils.handleError(e, this.activity);
        LoginActivity.getSignInButton(loginActivity).setEnabled(true);
        LoginActivity.getUsernameView(loginActivity).setEnabled(true);
        LoginActivity.getPasswordView(loginActivity).setEnabled(true);
        LoginActivity.getRegisterButton(loginActivity).setEnabled(true);
    }

    @Override public void onHttpError(int statusCode, JSONObject data) {
        // A null body becomes "", so the contains checks below cannot fail on null and simply fall
        // back to super.onHttpError.
        String error = (data != null) ? data.optString("error") : "";
        switch (statusCode) {
            // Only a 403 whose "error" text contains "Invalid password" is shown on the password
            // field. Any other 403 uses the base handling.
            case 403:
                if (error.contains("Invalid password")) {
                    LoginActivity.getPasswordView(loginActivity).setError(loginActivity.getString(R.string.error_incorrect_password));
                    LoginActivity.getPasswordView(loginActivity).requestFocus();
                } else {
                    super.onHttpError(statusCode, data);
                }
                break;
            case 404:
                if (error.contains("No such user")) {
                    // The early return skips re-enabling the controls, so they stay disabled while
                    // the legacy attempt, started with the entered username and password, runs.
                    if (App.legacyLoginEnabled) {
                        LoginActivity.attemptLegacyLogin(loginActivity, LoginActivity.getUsername(loginActivity), LoginActivity.getPassword(loginActivity));
                        return;
                    }
                    LoginActivity.getUsernameView(loginActivity).setError(loginActivity.getString(R.string.error_no_user));
                    LoginActivity.getUsernameView(loginActivity).requestFocus();
                } else {
                    super.onHttpError(statusCode, data);
                }
                break;
            default:
                super.onHttpError(statusCode, data);
                break;
        }
        // Every path except the legacy-login return reaches here, so the form is always usable
        // again after an error is shown.
        LoginActivity.getSignInButton(loginActivity).setEnabled(true);
        LoginActivity.getUsernameView(loginActivity).setEnabled(true);
        LoginActivity.getPasswordView(loginActivity).setEnabled(true);
        LoginActivity.getRegisterButton(loginActivity).setEnabled(true);
    }

    @Override public void onSuccess(JSONObject response) {
        ((App) loginActivity.getApplication()).setUser(response);
        // The result of FirebaseInstanceId.a().b() goes to a FirebaseTokenListener bound to this
        // handler. Login finishes without waiting for it to complete.
        FirebaseInstanceId.a().b().addOnCompleteListener(new FirebaseTokenListener(LoginResponseHandler.this));
        // Result 1 when the response contains "email", otherwise 2; the caller of the activity
        // receives this code.
        loginActivity.setResult(response.has("email") ? 1 : 2);
        ((App) loginActivity.getApplication()).getAnalytics().track("Login", null);
        loginActivity.finish();
    }
}
