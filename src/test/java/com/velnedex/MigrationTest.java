/*
 * Drives the monitor migration wizard end to end under Robolectric. Each test seeds the API server
 * with a signed-in user and a monitor in no location, lets the dashboard start the wizard, and
 * steps through it with the wizard's single button. At each step the wizard's prompt and contact
 * list are checked on screen. The server's store is then checked for the location the monitor was
 * linked to, the invites sent to its contacts, and the flag that marks the user's migration
 * finished.
 */
package com.velnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.velnedex.stub.People;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The monitor migration wizard, opened by the dashboard for a monitor in no location. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest extends Harness {

    /** Signs in with a monitor in no location and opens the dashboard, which opens the wizard. */
    private AylaMigration openWizard() throws Exception {
        CarouselDashboardActivity dashboard = next(launch());
        // The dashboard starts the wizard later, not at once, so the test waits for a started
        // intent; peek leaves that intent queued for next(dashboard) to take.
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        AylaMigration wizard = next(dashboard);
        // Loading the locations again, after the wizard was taken, could start a second wizard, so
        // the assertion below checks that it does not.
        dashboard.loadLocations();
        // Waits for that load to end, shown by a filled device list and a hidden spinner; without
        // the wait, the check below could run before a second start had a chance to happen.
        waitFor(() -> !app().aylaDevices.isEmpty() && dashboard.progressView.getVisibility() != View.VISIBLE);
        // getNextStartedActivity consumes the queue, so null here means nothing was started after
        // the wizard.
        assertNull("opened once per run", shadowOf(dashboard).getNextStartedActivity());
        return wizard;
    }

    /** Presses the wizard's button and lets the spinners settle. */
    private void press(AylaMigration wizard) throws Exception {
        wizard.nextButton.performClick();
        // The condition holds at once, so this call only gives the click's pending work the turn
        // waitFor allows.
        waitFor(() -> true);
    }

    @Test
    public void monitorIsLinkedToANewLocationAndItsContactsInvited() throws Exception {
        long user = signIn("Ann", "ann@example.com");
        // The monitor's id, read from the created record, ties both contacts below to it.
        long monitor = People.addMonitor(server, user, "AC000W1", "Hall monitor").optLong("id");
        // One contact has only an email and the other only a phone number, so both invite paths
        // are covered.
        People.addContact(server, monitor, "Bob", "bob@example.com", null);
        People.addContact(server, monitor, "Carl", null, "5551234567");
        AylaMigration wizard = openWizard();

        press(wizard);
        assertEquals(wizard.getString(R.string.choose_location_for_monitor, "Hall monitor"), wizard.promptView.getText().toString());
        // The second press accepts the location. With no existing location, the wizard creates one
        // labeled Home, links the monitor to it, and then lists the two contacts.
        press(wizard);
        waitFor(() -> wizard.contactList.getChildCount() == 2);
        // The user owned no location before, so the first id in the server's store is the one the
        // wizard created.
        long locId = server.locations.ids().get(0);
        assertEquals("Home", server.locations.get(locId).optString("label"));
        JSONObject linked = server.locations.list(locId, "kiddedevice").get(0);
        assertEquals("AC000W1", linked.optString("dsn"));
        assertEquals(wizard.getString(R.string.invite_contacts_prompt), wizard.promptView.getText().toString());
        String rows = screenText(wizard.contactList);
        // Each row reads name, then address, one per line; the ten-digit phone number comes back
        // with a leading +1.
        assertTrue(rows, rows.contains("Bob\nbob@example.com\n"));
        assertTrue(rows, rows.contains("Carl\n+15551234567\n"));

        // Tapping an email row stores an invite on the server and then starts a mail app addressed
        // to the contact; the link in its body must carry the code the server stored on that
        // invite.
        wizard.contactList.getChildAt(0).performClick();
        waitFor(() -> server.locations.list(locId, "invite").size() == 1);
        JSONObject mailed = server.locations.list(locId, "invite").get(0);
        assertEquals("bob@example.com", mailed.optString("email"));
        waitFor(() -> shadowOf(wizard).peekNextStartedActivity() != null);
        Intent mail = shadowOf(wizard).getNextStartedActivity();
        assertEquals("mailto:bob@example.com", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("/invite?code=" + mailed.optString("code")));

        wizard.contactList.getChildAt(1).performClick();
        waitFor(() -> server.locations.list(locId, "invite").size() == 2);
        // The phone contact's invite is stored second, with the number in its +1 form.
        assertEquals("+15551234567", server.locations.list(locId, "invite").get(1).optString("phone"));

        press(wizard);
        waitFor(wizard::isFinishing);
        // Only the final press marks the migration finished on the server.
        assertTrue(People.migrationFinished(server, user));
    }

    @Test
    public void monitorWithoutContactsIsLinkedToAnExistingLocation() throws Exception {
        long user = signIn("Ann", "ann@example.com");
        // An existing location makes the wizard link the monitor to it; the count of one location
        // below shows that no second one was made.
        long locId = server.locations.create(server.user(user), "Cabin").optLong("id");
        People.addMonitor(server, user, "AC000W2", "Kitchen monitor");
        AylaMigration wizard = openWizard();
        // Waits until the app has loaded that location before pressing through the steps.
        waitFor(() -> app().getLocation(locId) != null);

        press(wizard);
        press(wizard);
        // With no contacts, the invite step shows a message in place of a list, so the wait
        // watches the prompt text.
        waitFor(() -> wizard.promptView.getText().toString().equals(wizard.getString(R.string.no_contacts_to_invite)));
        assertEquals("AC000W2", server.locations.list(locId, "kiddedevice").get(0).optString("dsn"));
        assertEquals(1, server.locations.ids().size());
        assertEquals(0, wizard.contactList.getChildCount());

        press(wizard);
        waitFor(wizard::isFinishing);
        // The prompt has switched to the migrated message by the time the activity is finishing.
        assertEquals(wizard.getString(R.string.monitors_migrated), wizard.promptView.getText().toString());
        assertTrue(People.migrationFinished(server, user));
    }
}
