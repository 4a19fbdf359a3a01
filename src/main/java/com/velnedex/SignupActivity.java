/*
 * Runs a sign-up form for a new account. onCreate binds the name, email and password fields and
 * prefills the email from the "email" extra. It also attaches listeners to the sign-up button, the
 * confirm field's editor action and the privacy and terms links. attemptSignup checks the fields.
 * When all pass, it cross-fades the form to the status view and posts the account details to
 * "user" with a CreateUserCallback that wraps a SignupCallback. When the activity stops, the
 * client's request queue is asked to cancel requests tied to it.
 */
package com.velnedex;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import app.ui.ApiClient;
import app.ui.AppUtils;
import app.ui.CreateUserCallback;
import app.ui.SignupCallback;
import app.ui.SignupEditorListener;
import app.ui.SignupHelpListener;
import app.ui.SignupSubmitListener;
import app.ui.TosClickListener;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {

    public EditText displayNameView;
    public EditText emailView;
    public EditText passwordView;
    public EditText passwordConfirmView;
    public View formView;
    public View statusView;
    public String displayName;
    public String email;
    public String password;
    public String passwordConfirm;

    @Override
    public void onStop() {
        super.onStop();
        ((App)getApplication()).getApiClient().requestQueue.cancelAll(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up);

        getSupportActionBar().setDisplayHomeAsUpEnabled(/* homeAsUpEnabled */ true);

        displayNameView = (EditText)findViewById(R.id.displayname);
        emailView = (EditText)findViewById(R.id.email);
        passwordView = (EditText)findViewById(R.id.password);
        passwordConfirmView = (EditText)findViewById(R.id.password_confirm);
        passwordConfirmView.setOnEditorActionListener(new SignupEditorListener(this));
        formView = findViewById(R.id.login_form);
        statusView = findViewById(R.id.status_view);

        View signUpButton = findViewById(R.id.sign_up_button);
        signUpButton.setOnClickListener(new SignupSubmitListener(this));

        Intent i = getIntent();
        String email = i.getStringExtra("email");

        if (email != null) {
            emailView.setText(email);
        }

        View tv = findViewById(R.id.privacy);
        tv.setOnClickListener(new SignupHelpListener(this));

        tv = findViewById(R.id.tos);
        tv.setOnClickListener(new TosClickListener(this));


    }

    public void attemptSignup() {
        // Old errors are cleared on the three fields that can receive one; errors never go on the
        // confirm field.
        displayNameView.setError(null);
        emailView.setError(null);
        passwordView.setError(null);

        displayName = displayNameView.getText().toString();
        email = emailView.getText().toString();
        password = passwordView.getText().toString();
        passwordConfirm = passwordConfirmView.getText().toString();

        // The checks run password, then email, then name. Each later failure overwrites focusView,
        // so a bad name takes focus over a bad email, and a bad email over a bad password.
        boolean cancel = false;
        View focusView = null;

        // An empty password is reported before a mismatch check, and a mismatch is shown on the
        // password field.
        if (TextUtils.isEmpty(password)) {
            passwordView.setError(getString(R.string.error_field_required));
            focusView = passwordView;
            cancel = true;
        } else if (!password.equals(passwordConfirm)) {
            passwordView.setError("Passwords do not match");
            focusView = passwordView;
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            emailView.setError(getString(R.string.error_field_required));
            focusView = emailView;
            cancel = true;
        } else if (!email.contains("@")) {
            emailView.setError(getString(R.string.error_invalid_email));
            focusView = emailView;
            cancel = true;
        }

        if (TextUtils.isEmpty(displayName)) {
            displayNameView.setError(getString(R.string.error_field_required));
            focusView = displayNameView;
            cancel = true;
        }

        if (cancel) {
            // focusView is non-null here because every branch that sets cancel also sets it.
            focusView.requestFocus();
        } else {
            // The form fades to the status view before the request is sent.
            AppUtils.crossFade(formView, statusView, true);
            ApiClient apiClient = ((App) getApplication()).getApiClient();

            String newUsername = email;
            String newPassword = password;
            String newUser = displayName;

            SignupCallback signupCallback = new SignupCallback(
                    this,
                    Objects.requireNonNull(apiClient),
                    this);

            JSONObject params = new JSONObject();
            try {
                params.put("name", newUser);
                params.put("email", newUsername);
                params.put("password", newPassword);
                // The body always asks for gravatar and sends the app-wide language from
                // App.language.
                params.put("gravatar", true);
                params.put("language", App.language);
            } catch (JSONException e) {
                Log.wtf("HB", e.getMessage());
            }

            // The user is created through CreateUserCallback, which is given the SignupCallback
            // built above.
            apiClient.post("user", params, new CreateUserCallback(apiClient, signupCallback));

        }
    }

    public static View getFormView(SignupActivity object) {
        return object.formView;
    }

    public static View getStatusView(SignupActivity object) {
        return object.statusView;
    }

    public static EditText getEmailView(SignupActivity object) {
        return object.emailView;
    }

    public static EditText getPasswordView(SignupActivity object) {
        return object.passwordView;
    }

    /**
     * Up returns to the screen that opened this one, as more than one does.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
