/*
 * Opens the phone dialer prefilled with the timeline's emergency number when the bound view is
 * clicked, reading the number from the fragment on each click.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.common.util.text.JsonLogger;

public class EmergencyCallClickListener implements View.OnClickListener {

    public final TimelineFragment fragment;

    public EmergencyCallClickListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        JsonLogger.newBuilder("Emergency call: ").append(TimelineFragment.getEmergency(fragment)).toString();
        Intent my_callIntent = new Intent(Intent.ACTION_DIAL);
        // Uri.encode escapes characters such as '#' or spaces so that the whole number survives
        // inside the tel: URI.
        my_callIntent.setData(Uri.parse("tel:" + Uri.encode(TimelineFragment.getEmergency(fragment))));
        my_callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(my_callIntent, null);
    }
}
