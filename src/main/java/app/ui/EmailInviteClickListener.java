/*
 * Click handler for one contact's email invite in the migration flow. It marks the invite as sent,
 * then asks the migration object to send it.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.velnedex.AylaMigration;
import com.velnedex.R;

public class EmailInviteClickListener implements View.OnClickListener {
    public final ContactListCallback owner;
    public final String email;
    public final View button;
    public final ImageView icon;

    public EmailInviteClickListener(ContactListCallback owner, String email, View button, ImageView icon) {
        this.owner = owner;
        this.email = email;
        this.button = button;
        this.icon = icon;
    }

    @Override public void onClick(View v) {
        String s = "Send email invite to: " + this.email;
        // The button is made unclickable and the icon switched to a check before the send call, so
        // repeated taps do not send the same invite again.
        this.button.setClickable(false);
        this.icon.setImageDrawable(this.owner.migration.getResources().getDrawable(R.drawable.ic_check));
        // owner.requestTime is passed along with the address, so each invite carries the time held
        // by the contact list callback.
        AylaMigration.sendEmailInvite(this.owner.migration, this.owner.requestTime, this.email);
    }
}
