package app.ui;

import android.app.Activity;
import android.content.Intent;

import com.velnedex.App;
import com.velnedex.RedeemInviteActivity;
import com.velnedex.VerifyEmailActivity;

import org.json.JSONObject;

/**
 * Polls the profile and leaves the verify screen once the user record carries an email: for the
 * invite handed on from the welcome screen, if any, or else for the main screen.
 */
public class VerifyEmailCallback extends ApiClient.ApiCallback {

    public final VerifyEmailActivity.EmailVerifyThread owner;

    public VerifyEmailCallback(VerifyEmailActivity.EmailVerifyThread owner, ApiClient c, Activity a)
    {
        c.super(a);
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject rsp) {
        String message = "Got profile: " + rsp;
        // The stored user is replaced on every reply, even when the email is still absent.
        VerifyEmailActivity.setUser(owner.activity, rsp);
        if (VerifyEmailActivity.getUser(owner.activity).has("email")) {
            ((App) owner.activity.getApplication()).setProfile(VerifyEmailActivity.getUser(owner.activity));
            String inviteCode = owner.activity.getIntent().getStringExtra("invite_code");
            owner.activity.startActivity(new Intent(owner.activity.getApplicationContext(),
                    inviteCode == null ? App.mainActivityClass : RedeemInviteActivity.class).putExtra("invite_code", inviteCode));
            owner.activity.finish();
            // Stops polling only after handing off to the main activity.
            VerifyEmailActivity.EmailVerifyThread.setRunning(owner, false);
        }
    }

    @Override
    public void onComplete() {
        // Runs after every reply, success or not, so the next poll can be requested.
        VerifyEmailActivity.EmailVerifyThread.setRequested(owner, false);
    }
}
