/*
 * Volley success listener for the legacy login request. It passes the response, cast to
 * JSONObject, to LoginActivity.handleLegacyLoginResponse.
 */
package app.ui;

import com.velnedex.LoginActivity;

import org.json.JSONObject;

public class LoginSuccessListener implements com.android.volley.Response.Listener {
    public final LoginActivity activity;

    public LoginSuccessListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override public void onResponse(Object response) {
        // The raw Listener type hands over an Object, so a response that is not a JSONObject would
        // throw ClassCastException here.
        JSONObject r = (JSONObject) response;
        String s = "Response: " + r;
        LoginActivity.handleLegacyLoginResponse(this.activity, r);
    }
}
