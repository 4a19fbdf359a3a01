package com.velnedex;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import app.ui.ApiClient;
import app.ui.ForgotPasswordClickListener2;
import app.ui.LoginButtonListener;
import app.ui.LoginEditorActionListener;
import app.ui.LoginErrorListener;
import app.ui.LoginFailureHandler;
import app.ui.LoginResponseHandler;
import app.ui.LoginSuccessListener;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen. The result is 1 for a verified user, 2 for one whose address is not verified
 * yet and 3 for a user signed in through the legacy monitor account.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * The legacy monitor account service's sign-in address; a setting, so runs can point it
     * elsewhere.
     */
    public static String legacyLoginUrl;

    public EditText usernameView;
    public EditText passwordView;
    public View signInButton;
    public View registerButton;

    @Override
    public void onStop() {
        super.onStop();
        ((App) getApplication()).getApiClient().requestQueue.cancelAll(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (legacyLoginUrl == null) {
            legacyLoginUrl = getString(R.string.legacy_login_endpoint);
        }

        usernameView = (EditText) findViewById(R.id.email);
        passwordView = (EditText) findViewById(R.id.password);
        passwordView.setOnEditorActionListener(new LoginEditorActionListener(this));
        signInButton = findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new LoginButtonListener(this));
        registerButton = findViewById(R.id.register_button);
        findViewById(R.id.forgot_password).setOnClickListener(new ForgotPasswordClickListener2(this));
    }

    /**
     * The register button: signs up instead, and hands the sign-up result on to the caller.
     */
    public void register(View view) {
        startActivityForResult(new Intent(this, SignupActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            setResult(2);
            finish();
        }
    }

    /**
     * Checks the form, marking the topmost invalid field; a valid form is sent to the server.
     */
    public void attemptLogin() {
        usernameView.setError(null);
        passwordView.setError(null);
        String username = getUsername(this);
        String password = getPassword(this);

        View focusView = null;
        if (TextUtils.isEmpty(password)) {
            passwordView.setError(getString(R.string.error_field_required));
            focusView = passwordView;
        }
        if (TextUtils.isEmpty(username)) {
            usernameView.setError(getString(R.string.error_field_required));
            focusView = usernameView;
        } else if (!username.contains("@")) {
            usernameView.setError(getString(R.string.error_invalid_email));
            focusView = usernameView;
        }
        if (focusView != null) {
            focusView.requestFocus();
            signInButton.setEnabled(true);
            return;
        }

        usernameView.setEnabled(false);
        passwordView.setEnabled(false);
        registerButton.setEnabled(false);
        signInButton.setEnabled(false);
        ApiClient apiClient = ((App) getApplication()).getApiClient();
        JSONObject params = new JSONObject();
        try {
            params.put("email", username);
            params.put("password", password);
        } catch (JSONException e) {
            Log.wtf("HB", e.getMessage());
        }
        apiClient.post("auth/login", params, new LoginResponseHandler(this, apiClient, this));
    }

    /**
     * Signs in to the legacy monitor account service; its tokens then sign in to this service.
     */
    public static void attemptLegacyLogin(LoginActivity activity, String username, String password) {
        JSONObject params = new JSONObject();
        try {
            JSONObject user = new JSONObject();
            user.put("email", username);
            user.put("password", password);
            params.put("user", user);
        } catch (JSONException e) {
            Log.wtf("HB", e.getMessage());
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, legacyLoginUrl, params,
                new LoginSuccessListener(activity), new LoginErrorListener(activity));
        request.setTag(activity);
        // A queue of its own: this is another service, and a failed API request cancels every
        // request in the API client's queue, this one included.
        Volley.newRequestQueue(activity.getApplicationContext()).add(request);
    }

    public static void handleLegacyLoginResponse(LoginActivity activity, JSONObject response) {
        ApiClient apiClient = ((App) activity.getApplication()).getApiClient();
        JSONObject params = new JSONObject();
        try {
            params.put("ayla_access_token", response.optString("access_token"));
            params.put("ayla_refresh_token", response.optString("refresh_token"));
        } catch (JSONException e) {
            Log.wtf("HB", e.getMessage());
        }
        apiClient.post("auth/login", params, new LoginFailureHandler(activity, apiClient, activity));
    }

    public static View getSignInButton(LoginActivity activity) {
        return activity.signInButton;
    }

    public static View getRegisterButton(LoginActivity activity) {
        return activity.registerButton;
    }

    public static EditText getUsernameView(LoginActivity activity) {
        return activity.usernameView;
    }

    public static EditText getEmailView(LoginActivity activity) {
        return activity.usernameView;
    }

    public static EditText getPasswordView(LoginActivity activity) {
        return activity.passwordView;
    }

    public static String getUsername(LoginActivity activity) {
        return activity.usernameView.getText().toString();
    }

    public static String getPassword(LoginActivity activity) {
        return activity.passwordView.getText().toString();
    }
}
