/*
 * When clicked, opens the phone dialer prefilled with the stored number. ACTION_DIAL only fills in
 * the number and does not place the call.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velnedex.EventActivity;

public class EmergencyCallListener implements View.OnClickListener {
    public final EventActivity activity;
    public final String number;

    public EmergencyCallListener(EventActivity activity, String number) {
        this.activity = activity;
        this.number=number;
    }

    @Override
    public void onClick(View v) {
        final String msg = "Emergency call: "+number;
        Intent emergency = new Intent(Intent.ACTION_DIAL);
        // Uri.encode escapes characters such as # or spaces that would otherwise break the tel:
        // URI.
        Uri phone = Uri.parse("tel:" + Uri.encode(number));
        emergency.setData(phone);
        emergency.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(emergency);
    }
}
