/*
 * Callback for a login request that follows another step. HTTP errors show a long toast asking the
 * user to contact support and re-enable only the sign-in button. Success stores the user on the
 * App and finishes LoginActivity with result 3.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.velnedex.App;
import com.velnedex.LoginActivity;
import com.velnedex.R;

import org.json.JSONObject;

public class LoginFailureHandler extends ApiClient.ApiCallback {
    public final LoginActivity activity3;

    public LoginFailureHandler(LoginActivity activity3, ApiClient client, Activity activity) {
        client.super(activity);
        this.activity3 = activity3;
    }

    @Override public void onHttpError(int statusCode, JSONObject data) {
        String s = "Awkward, HB server said " + statusCode + " " + data;
        // super.onHttpError is not called, so this toast is the only error shown.
        Toast.makeText(this.activity3, R.string.login_failed_contact_support, Toast.LENGTH_LONG).show();
        LoginActivity.getSignInButton(this.activity3).setEnabled(true);
    }

    @Override public void onSuccess(JSONObject data) {
        ((App) this.activity3.getApplication()).setUser(data);
        this.activity3.setResult(3);
        this.activity3.finish();
    }
}
