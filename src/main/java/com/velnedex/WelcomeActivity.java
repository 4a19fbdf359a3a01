package com.velnedex;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;

import app.ui.WelcomeLinkClickListener;
import app.ui.WelcomeLoginClickListener;
import app.ui.WelcomeSignupClickListener;

/**
 * Launcher screen: a signed-in user goes straight on to the main screen; anyone else picks sign
 * in or sign up, and the result of either (request 1) says where to go next.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((App) getApplication()).getApiClient().isSignedIn()) {
            goOn(App.mainActivityClass);
            return;
        }
        setContentView(R.layout.welcome);
        findViewById(R.id.sign_in_button).setOnClickListener(new WelcomeLoginClickListener(this));
        findViewById(R.id.sign_up_button).setOnClickListener(new WelcomeSignupClickListener(this));
        findViewById(R.id.learn_more).setOnClickListener(
                new WelcomeLinkClickListener(this, getString(R.string.learn_more_url)));
    }

    /**
     * 1 (signed in) and 3 (signed in through the legacy account) go to the main screen, 2 (the
     * address is not verified yet) to the verification screen; anything else stays here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 || resultCode == 3) {
            goOn(App.mainActivityClass);
        } else if (resultCode == 2) {
            goOn(VerifyEmailActivity.class);
        }
    }

    /**
     * An "invite_code" handed here by RedeemInviteActivity while signed out goes back to it in
     * place of the main screen, or on through the verification screen (VerifyEmailCallback).
     */
    public void goOn(Class<?> next) {
        String inviteCode = getIntent().getStringExtra("invite_code");
        if (inviteCode != null && next == App.mainActivityClass) {
            next = RedeemInviteActivity.class;
        }
        startActivity(new Intent(this, next).putExtra("invite_code", inviteCode));
        finish();
    }
}
