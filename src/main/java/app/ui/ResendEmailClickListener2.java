/*
 * Asks the server to resend the verification email by posting to user/email/resend with no body.
 * ResendEmailCallback receives this listener so it can reach the activity.
 */
package app.ui;

import android.view.View;

import com.velnedex.App;
import com.velnedex.ChangeEmailActivity;

import java.util.Objects;

public class ResendEmailClickListener2 implements View.OnClickListener {
    public final ChangeEmailActivity activity;

    public ResendEmailClickListener2(ChangeEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ApiClient apiClient = ((App) activity.getApplication()).getApiClient();
        apiClient.post(
                "user/email/resend", null,
                new ResendEmailCallback(this, Objects.requireNonNull(apiClient), activity)
        );
    }
}
