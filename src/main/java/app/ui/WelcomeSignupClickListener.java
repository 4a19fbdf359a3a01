/*
 * Starts SignupActivity from the welcome screen for a result. It uses the same request code, 1, as
 * the login listener, so both results arrive under one code.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.velnedex.SignupActivity;
import com.velnedex.WelcomeActivity;

public class WelcomeSignupClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public WelcomeSignupClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivityForResult(new Intent(this.activity.getApplicationContext(),
                SignupActivity.class), 1);
    }
}
