/*
 * Submit-button click handler that passes the signup attempt to the activity's attemptSignup,
 * whichever view was clicked.
 */
package app.ui;

import android.view.View;

import com.velnedex.SignupActivity;

public class SignupSubmitListener implements View.OnClickListener {
    public final SignupActivity activity;

    public SignupSubmitListener(SignupActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View v) {
        this.activity.attemptSignup();
    }
}
