/*
 * Click handler for the forgot-password form that passes the email field's text to the fragment's
 * sendPasswordReset.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import com.velnedex.ForgotPasswordActivity;

public class ForgotPasswordClickListener implements View.OnClickListener {
    public final ForgotPasswordActivity.ForgotPasswordFragment host;
    public final EditText emailField;
    public ForgotPasswordClickListener(ForgotPasswordActivity.ForgotPasswordFragment host, EditText emailField) {
        this.host = host;
        this.emailField = emailField;
    }

    @Override
    public void onClick(View v) {
        // The text is read on each click, so edits made after the listener was attached are picked
        // up; empty input is passed on unchanged.
        ForgotPasswordActivity.ForgotPasswordFragment.sendPasswordReset(host, emailField.getText().toString());
    }
}
