/*
 * Leaves the invite screen when tapped. It starts the app's main activity, then finishes this one
 * so the back button does not return to the invite.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.velnedex.App;
import com.velnedex.RedeemInviteActivity;

public class RedeemInviteDoneClickListener implements View.OnClickListener {
    public final RedeemInviteActivity activity;

    public RedeemInviteDoneClickListener(RedeemInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity.getApplicationContext(), App.mainActivityClass));
        activity.finish();
    }

}
