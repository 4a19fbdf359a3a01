/*
 * Click handler for one contact's SMS invite in the migration flow. It disables its button, shows
 * a check icon, and asks the migration object to send the invite with the contact list's
 * requestTime.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.velnedex.AylaMigration;
import com.velnedex.R;

public class SmsInviteClickListener implements View.OnClickListener {
    public final ContactListCallback owner;
    public final String phone;
    public final View button;
    public final ImageView icon;

    public SmsInviteClickListener(ContactListCallback owner, String phone, View button, ImageView icon) {
        this.owner = owner;
        this.phone = phone;
        this.button = button;
        this.icon = icon;
    }

    @Override public void onClick(View v) {
        String s = "Send sms invite to: " + this.phone;
        // The button is disabled before the send call, so a second tap cannot queue a duplicate
        // SMS invite for the same phone.
        this.button.setClickable(false);
        this.icon.setImageDrawable(this.owner.migration.getResources().getDrawable(R.drawable.ic_check));
        AylaMigration.sendSmsInvite(this.owner.migration, this.owner.requestTime, this.phone);
        this.button.setClickable(false);
    }
}
