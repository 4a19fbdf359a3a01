/*
 * Opens the forgot-password screen from the login form, passing the email field's current text,
 * possibly empty, as the "email" extra.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.velnedex.ForgotPasswordActivity;
import com.velnedex.LoginActivity;

public class ForgotPasswordClickListener2 implements View.OnClickListener {
    public final LoginActivity loginActivity;

    public ForgotPasswordClickListener2(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(loginActivity.getApplicationContext(),
                ForgotPasswordActivity.class);
        intent.putExtra("email",
                LoginActivity.getEmailView(loginActivity).getText().toString());
        loginActivity.startActivity(intent);
    }
}
