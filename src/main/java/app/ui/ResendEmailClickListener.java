/*
 * Asks the server to resend the verification email by posting to user/email/resend with no body.
 * VerificationEmailResentCallback handles the reply for the verify-email activity.
 */
package app.ui;

import android.view.View;

import com.velnedex.App;
import com.velnedex.VerifyEmailActivity;

import java.util.Objects;

public class ResendEmailClickListener implements View.OnClickListener {
    public final VerifyEmailActivity activity;

    public ResendEmailClickListener(VerifyEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ApiClient c = ((App) activity.getApplication()).getApiClient();
        c.post("user/email/resend", null,
            new VerificationEmailResentCallback(
                this, Objects.requireNonNull(c), activity
        ));
    }
}
