/*
 * Opens ChangeEmailActivity from the verify-email screen, passing along the user's current and
 * pending email addresses.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.velnedex.ChangeEmailActivity;
import com.velnedex.VerifyEmailActivity;

public class ChangeEmailClickListener implements View.OnClickListener {
    public final VerifyEmailActivity activity;

    public ChangeEmailClickListener(VerifyEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity.getApplicationContext(), ChangeEmailActivity.class);
        // optString returns an empty string rather than null when the user JSON lacks the key, so
        // both extras are always present.
        i.putExtra("email", VerifyEmailActivity.getUser(activity).optString("email"));
        i.putExtra("pending_email", VerifyEmailActivity.getUser(activity).optString("pending_email"));
        activity.startActivity(i);
    }
}
