/*
 * Starts a login attempt and disables the clicked button first, so repeated taps cannot start a
 * second attempt in the meantime.
 */
package app.ui;

import android.view.View;

import com.velnedex.LoginActivity;

public class LoginButtonListener implements View.OnClickListener {
    public final LoginActivity loginActivity;

    public LoginButtonListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View view) {
        view.setEnabled(false);
        loginActivity.attemptLogin();
    }
}
