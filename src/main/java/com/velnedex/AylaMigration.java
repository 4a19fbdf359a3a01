package com.velnedex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.ApiClient;
import app.ui.AppUtils;
import app.ui.AylaLinkCallback;
import app.ui.ContactListCallback;
import app.ui.InviteCallback;
import app.ui.InviteCallback2;
import app.ui.LocationCreateCallback;
import app.ui.MigrationFinishCallback;
import app.ui.MigrationNavListener;
import app.ui.NetworkSelectionListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Walks the user through putting their monitors that have no location yet into one, one monitor
 * at a time: pick a location or name a new one, link the monitor to it, then invite the monitor's
 * old contacts by email or SMS. The dashboard opens it with the monitors it loaded into App.
 * step: 0 before the first monitor, 1 while a location is picked, 2 once a monitor is linked (or
 * failed to: the button goes on to the next monitor or back to the choice), 99 when all are done.
 */
public class AylaMigration extends AppCompatActivity {
    public int step;
    public long locationId;
    public String locationName;
    public String deviceName;
    public boolean creatingLocation;
    public JSONObject pendingMigration;
    public ViewGroup contactList;
    public ViewGroup stepContainer;
    public View progressView;
    public View statusView;
    public TextView promptView;
    public Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ayla_migration);
        promptView = findViewById(R.id.prompt);
        stepContainer = findViewById(R.id.step_container);
        contactList = findViewById(R.id.contact_list);
        progressView = findViewById(R.id.progress);
        statusView = findViewById(R.id.status_view);
        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(new MigrationNavListener(this));
        promptView.setText(R.string.migrate_monitors_prompt);
        // The button listener moves the flow on from step 0.
        step = 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        ((App) getApplication()).getApiClient().requestQueue.cancelAll(this);
    }

    /**
     * Takes the next monitor without a location and offers the user's locations for it, the last
     * entry being a new one; with none left the migration ends.
     */
    public static void showFirstStep(AylaMigration migration) {
        App app = (App) migration.getApplication();
        migration.stepContainer.removeAllViews();
        migration.contactList.removeAllViews();
        migration.progressView.setVisibility(View.GONE);
        migration.statusView.setVisibility(View.GONE);
        // Reset so that, when no monitor is left, the loop leaves it null and the migration ends.
        migration.pendingMigration = null;
        for (JSONObject device : app.aylaDevices.values()) {
            // optLong gives 0 when "location_id" is missing or not a number, so those monitors
            // count as unplaced. The map keeps insertion order, so monitors come up in the order
            // they were loaded.
            if (device.optLong("location_id", 0) == 0) {
                migration.pendingMigration = device;
                break;
            }
        }
        if (migration.pendingMigration == null) {
            // 99 marks the end, and this post tells the server the migration is finished.
            migration.step = 99;
            migration.promptView.setText(R.string.monitors_migrated);
            migration.nextButton.setText(R.string.done);
            ApiClient api = app.getApiClient();
            api.post("monitor/migration", null, new MigrationFinishCallback(migration, api, migration));
            return;
        }
        // A "label" that exists, even an empty one, wins over "product_name".
        migration.deviceName = migration.pendingMigration.optString("label",
                migration.pendingMigration.optString("product_name"));
        migration.promptView.setText(migration.getString(R.string.choose_location_for_monitor, migration.deviceName));

        ArrayList<String> names = new ArrayList<>();
        ArrayList<Long> ids = new ArrayList<>();
        // Locations whose cached JSON is missing or unreadable are left out of both lists
        // together, so names and ids stay in step.
        for (Long id : app.getLocationIds()) {
            JSONObject location = app.getLocation(id);
            if (location != null) {
                names.add(location.optString("label"));
                ids.add(id);
            }
        }
        names.add(migration.getString(R.string.new_location));
        // Id 0 marks the "new location" entry, which onLocationSelected acts on.
        ids.add(0L);
        migration.creatingLocation = false;
        // The name used for a new location unless the user picks another.
        migration.locationName = migration.getString(R.string.default_location_label);
        migration.stepContainer.addView(newSpinner(migration, new NetworkSelectionListener(migration, names, ids), names));
        migration.step = 1;
    }

    /**
     * Links the monitor to the chosen location, creating the location first when a new one was
     * asked for.
     */
    public static void showNextStep(AylaMigration migration) {
        // Step 2 is set before any request goes out, so the next button press after success or
        // failure moves on.
        migration.step = 2;
        migration.stepContainer.removeAllViews();
        migration.progressView.setVisibility(View.VISIBLE);
        migration.statusView.setVisibility(View.VISIBLE);
        // For an existing location, the monitor is linked at once, using the id the spinner set.
        if (!migration.creatingLocation) {
            migration.linkAylaDevice(migration.deviceName, migration.locationId);
            return;
        }
        ApiClient api = ((App) migration.getApplication()).getApiClient();
        JSONObject params = new JSONObject();
        try {
            params.put("label", migration.locationName);
        } catch (JSONException e) {
            Log.e("HB", e.toString());
            return;
        }
        // The callback links the monitor once the location exists.
        api.post("location", params, new LocationCreateCallback(migration, api, migration));
    }

    /**
     * The "new location" entry swaps the location list for a list of names, the last of which
     * asks for a name of the user's own; an existing location waits for the button.
     */
    public void onLocationSelected(JSONObject device, long locId) {
        // Only the id-0 entry acts at once. Any other choice waits for the button.
        if (locId != 0) {
            return;
        }
        // Set before the list is swapped, so showNextStep creates a location even if no name is
        // picked. locationName still holds the default then.
        creatingLocation = true;
        ArrayList<String> names = new ArrayList<>();
        names.add(getString(R.string.default_location_label));
        names.add(getString(R.string.other_location_name));
        stepContainer.removeAllViews();
        // The id list is empty because these entries are names, not locations.
        stepContainer.addView(newSpinner(this, new NetworkSelectionListener(this, names, new ArrayList<Long>()), names));
    }

    public void linkAylaDevice(String name, long locId) {
        ApiClient api = ((App) getApplication()).getApiClient();
        JSONObject params = new JSONObject();
        try {
            params.put("dsn", pendingMigration.optString("dsn"));
            params.put("label", name);
        } catch (JSONException e) {
            Log.e("HB", e.toString());
            return;
        }
        api.post("location/" + locId + "/kiddedevice", params,
                new AylaLinkCallback(this, api, this, name, pendingMigration.optLong("id")));
    }

    /**
     * The monitor is in its location now: loads its old contacts to offer invites to.
     */
    public static void showContactInvites(AylaMigration migration, String name, long deviceId) {
        try {
            // pendingMigration is the same object held in App's aylaDevices, so this marks the
            // monitor placed there too. showFirstStep then moves on to the next one.
            migration.pendingMigration.put("location_id", migration.locationId);
        } catch (JSONException e) {
            Log.e("HB", e.toString());
        }
        ApiClient api = ((App) migration.getApplication()).getApiClient();
        api.get("location/" + migration.locationId + "/kiddedevice/" + deviceId + "/contact",
                new ContactListCallback(migration, api, migration, migration.locationId));
    }

    public static void onNoContacts(AylaMigration migration) {
        migration.promptView.setText(R.string.no_contacts_to_invite);
        // Left at step 2, so the button goes on to the next monitor.
        migration.step = 2;
    }

    /**
     * Creates a viewer invite with a code made here; the link to it is then mailed from the
     * user's own mail app (sendInviteLink).
     */
    public static void sendEmailInvite(AylaMigration migration, long locId, String email) {
        // The same code goes to the server and, as "code=<code>", to the callback that builds the
        // link.
        String code = AppUtils.randomString(16);
        ApiClient api = ((App) migration.getApplication()).getApiClient();
        JSONObject params = new JSONObject();
        try {
            params.put("email", email);
            params.put("role", "viewer");
            params.put("code", code);
        } catch (JSONException e) {
            Log.e("HB", e.toString());
            return;
        }
        api.post("location/" + locId + "/invite", params, new InviteCallback2(migration, api, migration, "code=" + code, email));
    }

    /**
     * Creates a viewer invite that the server sends by SMS.
     */
    public static void sendSmsInvite(AylaMigration migration, long locId, String phone) {
        ApiClient api = ((App) migration.getApplication()).getApiClient();
        JSONObject params = new JSONObject();
        try {
            params.put("method", "sms");
            params.put("target", phone);
            params.put("role", "viewer");
        } catch (JSONException e) {
            Log.e("HB", e.toString());
            return;
        }
        api.post("location/" + locId + "/invite", params, new InviteCallback(migration, api, migration));
    }

    public static void sendInviteLink(AylaMigration migration, String email, String url) {
        // ACTION_SENDTO with a mailto: URI offers mail apps only, addressed to the invitee.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, migration.getString(R.string.invite_email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, migration.getString(R.string.invite_email_text, url));
        migration.startActivity(intent);
    }

    private static Spinner newSpinner(AylaMigration migration, NetworkSelectionListener listener, ArrayList<String> names) {
        Spinner spinner = new Spinner(migration);
        // Selecting an entry reports it through the listener, which maps positions to the given
        // names and ids.
        spinner.setAdapter(new ArrayAdapter<>(migration, android.R.layout.simple_spinner_dropdown_item, names));
        spinner.setOnItemSelectedListener(listener);
        return spinner;
    }
}
