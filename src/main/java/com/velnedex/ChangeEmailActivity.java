/*
 * Runs the change-email screen: it shows the current and pending addresses passed in the intent,
 * checks the new address and password the user types, and posts them to the "user/email/change"
 * endpoint. onCreate must run first, because it finds the views and attaches the listeners that
 * later call submitEmailChange with this activity. The server's reply is handled by
 * EmailChangeCallback.
 */
package com.velnedex;

import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ChangeEmailClickListener2;
import app.ui.ChangeEmailEditorListener;
import app.ui.ResendEmailClickListener2;
import app.ui.EmailChangeCallback;
import app.ui.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are filled once in onCreate. The static helpers below reach them through the
 * activity instance passed in as $this.
 */
public class ChangeEmailActivity extends AppCompatActivity {
    public EditText emailInput;
    public EditText passwordInput;
    public TextView currentEmailView;
    public TextView pendingEmailView;
    public LinearLayout currentEmailLayout;
    public LinearLayout pendingEmailLayout;
    public Button resendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_email);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Show the Up button in the action bar.
        passwordInput = (EditText) findViewById(R.id.password);
        emailInput = (EditText) findViewById(R.id.email);
        currentEmailView = (TextView) findViewById(R.id.current_email);
        pendingEmailView = (TextView) findViewById(R.id.pending_email);
        currentEmailLayout = (LinearLayout) findViewById(R.id.current_email_layout);
        pendingEmailLayout = (LinearLayout) findViewById(R.id.pending_email_layout);
        resendButton = (Button) findViewById(R.id.resend);

        // The keyboard's send action on the password field carries the change-email label and is
        // handled by ChangeEmailEditorListener, so the form can be submitted from the keyboard as
        // well as from the change button.
        passwordInput.setImeActionLabel(getString(R.string.change_email_action), EditorInfo.IME_ACTION_SEND);
        passwordInput.setOnEditorActionListener(new ChangeEmailEditorListener(this));

        findViewById(R.id.change_button).setOnClickListener(new ChangeEmailClickListener2(this));
        resendButton.setOnClickListener(new ResendEmailClickListener2(this));

        // A missing or empty "email" extra hides the whole current-email row rather than showing a
        // blank value.
        String email = getIntent().getStringExtra("email");
        if (email != null && !email.isEmpty()) {
            currentEmailView.setText(email);
        } else {
            currentEmailLayout.setVisibility(View.GONE);
        }
        // With no pending address, both the pending row and the resend button are hidden.
        String pendingEmail = getIntent().getStringExtra("pending_email");
        if (pendingEmail != null && !pendingEmail.isEmpty()) {
            pendingEmailView.setText(pendingEmail);
        } else {
            pendingEmailLayout.setVisibility(View.GONE);
            resendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Checks both fields and then either focuses a field to fix or sends the request. The password
     * is checked before the email, so when both fail the focus ends on the email field. For
     * example, email "name.example.com" with an empty password marks both fields and focuses the
     * email. The only format check on the address is that it contains "@".
     */
    public static void submitEmailChange(ChangeEmailActivity $this) {
        View focusView = null;

        // Reset errors.
        $this.emailInput.setError(null);
        $this.passwordInput.setError(null);

        String email = $this.emailInput.getText().toString();
        String password = $this.passwordInput.getText().toString();

        boolean cancel = false;
        if (TextUtils.isEmpty(password)) {
            $this.passwordInput.setError($this.getString(R.string.error_field_required));
            focusView = $this.passwordInput;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            $this.emailInput.setError($this.getString(R.string.error_field_required));
            focusView = $this.emailInput;
            cancel = true;
        } else if (!email.contains("@")) {
            $this.emailInput.setError($this.getString(R.string.error_invalid_email));
            focusView = $this.emailInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't send the request and focus the
            // form field with the error.
            focusView.requestFocus();
        } else {
            // The body carries the raw field text as "email" and "password". If building it
            // throws, the error is logged and nothing is sent.
            JSONObject postData = new JSONObject();
            try {
                postData.put("email", email);
                postData.put("password", password);
            } catch (JSONException e) {
                Log.e("HB", e.toString());
                return;
            }
            // The ApiClient is taken from the App instance, and the reply goes to
            // EmailChangeCallback, which is given this activity and the client.
            ApiClient apiClient = ((App) $this.getApplication()).getApiClient();
            apiClient.post("user/email/change", postData, new EmailChangeCallback($this, apiClient, $this));
        }
    }

    /**
     * Accessor for code that holds only a reference to the activity.
     */
    public static EditText getPasswordInput(ChangeEmailActivity $this) {
        return $this.passwordInput;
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
