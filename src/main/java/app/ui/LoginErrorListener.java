/*
 * Volley error listener for a legacy login request. It re-enables the four login controls disabled
 * during the attempt, then marks the username field with the no-such-user error and focuses it.
 */
package app.ui;

import com.velnedex.LoginActivity;
import com.velnedex.R;

public class LoginErrorListener implements com.android.volley.Response.ErrorListener {
    public final LoginActivity activity;

    public LoginErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override public void onErrorResponse(com.android.volley.VolleyError error) {
        LoginActivity.getUsernameView(this.activity).setEnabled(true);
        LoginActivity.getPasswordView(this.activity).setEnabled(true);
        LoginActivity.getRegisterButton(this.activity).setEnabled(true);
        LoginActivity.getSignInButton(this.activity).setEnabled(true);
        // Any failure, whatever its status code or cause, is reported as an unknown user.
        LoginActivity.getUsernameView(this.activity).setError(this.activity.getString(R.string.error_no_user));
        LoginActivity.getUsernameView(this.activity).requestFocus();
        // networkResponse is null when no HTTP response arrived, so the status code is only read
        // after both null checks.
        if (error != null && error.networkResponse != null) {
            String s = "Login return code: " + error.networkResponse.statusCode;
        }
        String s2 = "Error: " + error;
    }
}
