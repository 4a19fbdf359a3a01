/*
 * Shows an invite so the user can accept or decline it. onCreate takes the code from the
 * "invite_code" extra or, for a VIEW intent, from the link itself. It strips one trailing "=" and
 * leaves if no code is left. A user who is not logged in is sent to WelcomeActivity with the code.
 * Otherwise it requests "invite/<code>" with a RedeemInvitePreviewCallback and wires the accept
 * and decline buttons.
 */
package com.velnedex;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.ui.ApiClient;
import app.ui.InviteAcceptClickListener;
import app.ui.RedeemInviteDoneClickListener;
import app.ui.RedeemInvitePreviewCallback;

import java.util.Objects;

public class RedeemInviteActivity extends AppCompatActivity {
    public String inviteCode;

    @Override
    public void onStop() {
        super.onStop();
        ((App)getApplication()).getApiClient().requestQueue.cancelAll(this);
    }

    public static String getInviteCode(RedeemInviteActivity object) {
        return object.inviteCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_preview);

        getSupportActionBar().setDisplayHomeAsUpEnabled(/* homeAsUpEnabled */ true);

        View progressView = findViewById(R.id.progress);
        View inviteView = findViewById(R.id.invite);

        Intent i = getIntent();

        String action = i.getAction();

        this.inviteCode = i.getStringExtra("invite_code");

        // For VIEW intents the link replaces any code from the extra. The custom scheme carries
        // the code as the host. Other links use the "code" query parameter and fall back to the
        // whole query string, so "?abc" yields "abc".
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri intentData = Uri.parse(i.getDataString());

            if ( intentData.getScheme().equals("velnedex-invite")) {
                this.inviteCode = intentData.getHost();
            } else {
                this.inviteCode = intentData.getQueryParameter("code");
                if (this.inviteCode == null) {
                    this.inviteCode = intentData.getQuery();
                }
            }
        }

        // Only one trailing "=" is removed: "abc==" becomes "abc=".
        if (this.inviteCode != null && this.inviteCode.endsWith("=")) {
            this.inviteCode = this.inviteCode.substring(0, this.inviteCode.length() - 1);
        }

        if (this.inviteCode == null) {
            finish();
            return;
        }

        // The code is handed on to WelcomeActivity, and this screen closes before any request is
        // made.
        if (!((App)getApplication()).getApiClient().isLoggedIn()) {
            Intent newIntent = new Intent(getApplicationContext(), WelcomeActivity.class);
            newIntent.putExtra("invite_code", this.inviteCode);
            startActivity(newIntent);
            finish();
            return;
        }

        ApiClient apiClient = ((App)getApplication()).getApiClient();

        // The preview callback gets both views so it can work on the loading and invite states.
        apiClient.get("invite/" + this.inviteCode, new RedeemInvitePreviewCallback(this, Objects.requireNonNull(apiClient), this, progressView, inviteView));

        View button = inviteView.findViewById(R.id.accept);
        button.setOnClickListener(
                new InviteAcceptClickListener(this, inviteView, progressView, apiClient));
        button = inviteView.findViewById(R.id.decline);
        button.setOnClickListener(new RedeemInviteDoneClickListener(this));
    }

    /**
     * Up returns to the screen that opened this one, as more than one does.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
