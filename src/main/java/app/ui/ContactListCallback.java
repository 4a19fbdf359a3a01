/*
 * Fills the migration screen's contact list from a server array of contacts. An empty array hands
 * off to onNoContacts. Otherwise the migration moves to step 2 and one row is inflated per
 * contact. Each row shows a name plus an email or phone number, and gets a click listener that
 * sends an invite through that channel.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnedex.AylaMigration;
import com.velnedex.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListCallback extends ApiClient.ApiCallback {

    /**
     * Screen whose contactList receives the rows and whose step field is advanced.
     */
    public final AylaMigration migration;
    public final long requestTime;

    public ContactListCallback(AylaMigration migration, ApiClient apiClient, Activity activity, long requestTime) {
        // ApiCallback is an inner class of ApiClient, so the superclass constructor is called
        // through the client instance this callback belongs to.
        apiClient.super(activity);
        this.migration = migration;
        this.requestTime = requestTime;
    }

    /**
     * An empty array ends the flow through onNoContacts and adds no rows; otherwise the migration
     * moves to step 2.
     */
    @Override
    public void onArray(JSONArray jData) {
        if (jData.length() == 0) {
            AylaMigration.onNoContacts(migration);
            return;
        }

        migration.step = 2;
        LayoutInflater inflater = (LayoutInflater) migration.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < jData.length(); i++) {
            try {
                JSONObject contact = jData.getJSONObject(i);
                String name = contact.optString("name", "");
                // Inflated with attachToRoot false and added explicitly at the end of the loop
                // body, so a row is attached only if no exception is thrown before that point.
                View row = inflater.inflate(R.layout.contact_migrate_row, migration.contactList, false);
                TextView nameView = row.findViewById(R.id.name);
                TextView detailView = row.findViewById(R.id.detail);
                ImageView icon = row.findViewById(R.id.icon);

                // A missing or empty name falls back to a localized placeholder.
                if (name.isEmpty()) {
                    name = migration.getString(R.string.unknown_contact_name);
                }
                nameView.setText(name);
                // Email wins over phone when both exist.
                if (contact.has("email")) {
                    String email = contact.optString("email");
                    detailView.setText(email);
                    icon.setImageDrawable(migration.getResources().getDrawable(R.drawable.ic_envelope));
                    row.setOnClickListener(new EmailInviteClickListener(this, email, row, icon));
                } else if (contact.has("phone")) {
                    icon.setImageDrawable(migration.getResources().getDrawable(R.drawable.ic_mobile_phone));
                    String phone = contact.optString("phone");
                    // A number without a leading "+" gets "+1" in front, e.g. "5551234567" becomes
                    // "+15551234567". "+447700900123" is kept as is.
                    if (!phone.startsWith("+")) {
                        phone = "+1" + phone;
                    }
                    detailView.setText(phone);
                    row.setOnClickListener(new SmsInviteClickListener(this, phone, row, icon));
                }
                // A contact with neither email nor phone still gets a row showing only the name,
                // with no icon change and no click listener.
                migration.contactList.addView(row);
            } catch (JSONException e) {
                Log.e("HB", "bad contact: " + e);
            } catch (NullPointerException e) {
                Log.wtf("HB", "hey, something bad: " + e);
            }
        }
    }
}
