/*
 * Opens the new-invite screen for the timeline's location; its result comes back to the fragment
 * with request code 3.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.velnedex.NewInviteActivity;

public class NewInviteClickListener implements View.OnClickListener {
    public final TimelineFragment host;

    public NewInviteClickListener(final TimelineFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        Intent myIntent = new Intent(host.getActivity(), NewInviteActivity.class);
        myIntent.putExtra("locId", TimelineFragment.getLocationId(host));
        host.startActivityForResult(myIntent, 3, null);
    }
}
