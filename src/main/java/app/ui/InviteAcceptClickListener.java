/*
 * Accepts an invite code when tapped. It swaps the loading view out for the accepted view and
 * posts to invite/<code>/accept. InviteAcceptCallback receives this listener so it can reach the
 * same views and activity.
 */
package app.ui;

import android.view.View;

import com.velnedex.RedeemInviteActivity;

import java.util.Objects;

public class InviteAcceptClickListener implements View.OnClickListener {
    public final RedeemInviteActivity activity;
    public final View loadingView;
    public final View acceptedView;
    public final ApiClient client;

    public InviteAcceptClickListener(RedeemInviteActivity activity, View loadingView, View acceptedView, ApiClient client) {
        this.activity = activity;
        this.loadingView = loadingView;
        this.acceptedView = acceptedView;
        this.client = client;
    }

    @Override
    public void onClick(View v) {
        // The views are switched before the request is sent, and InviteAcceptCallback reverses the
        // switch if the request fails.
        loadingView.setVisibility(View.GONE);
        acceptedView.setVisibility(View.VISIBLE);
        String message = "Accept invite code " + RedeemInviteActivity.getInviteCode(activity);
        client.post(
                "invite/" + RedeemInviteActivity.getInviteCode(activity) + "/accept",
                null,
                new InviteAcceptCallback(this, Objects.requireNonNull(client), activity)
        );
    }
}
