/*
 * Tests the People tab of a location and the member and invite screens that open from it, against
 * a test API server. Each test builds the same household with setUpHome and signs in as one of its
 * users. It then goes from the launcher through the dashboard to the location's third page and
 * acts on a row, or works the invite screen directly. Results are checked both in the server's
 * location store and in the list's text, which reloads after a child screen's result is handed
 * back. Dialogs are answered through Robolectric's latest-dialog shadow, and roundTrip gives a
 * later request whose answer shows that an earlier one was answered.
 */
package com.velnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import app.ui.LocationPeopleFragment;

import com.velnedex.stub.ApiServer;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The people tab of a location, managing a member or invite, and inviting someone. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends Harness {
    /**
     * Server ids of the two users and of their location, set by setUpHome and read by the tests
     * and helpers.
     */
    private long ann;
    private long bob;
    private long locId;

    /** Ann owns "Home" (geofence armed); Bob is an activator who is at home; Carl is invited. */
    private void setUpHome(String signedIn) throws Exception {
        // Both users share one password, which signInAs sends for whichever email it is given.
        ann = server.addUser("Ann", "ann@example.com", "password1", true);
        bob = server.addUser("Bob", "bob@example.com", "password1", true);
        JSONObject home = server.locations.create(server.user(ann), "Home");
        locId = home.optLong("id");
        home.put("arm_type", "geo");
        // Bob joins as an activator who is already at home, which the list renders as "Activator -
        // Here".
        server.locations.add(locId, "member", ApiServer.json("id", bob, "name", "Bob", "role", "activator",
                "presence", "home"));
        // Carl exists only as a pending invite with a fixed code, so he has no user id and his row
        // shows his email.
        server.locations.add(locId, "invite", ApiServer.json("email", "carl@example.com", "role", "viewer",
                "code", "carlcode"));
        signInAs(signedIn);
    }

    /** Signs the app in as an existing user, as Harness.signIn does for a new one. */
    private void signInAs(String email) throws Exception {
        // Logs in through the app's own client so the session comes from the server's reply.
        // ApiCallback is an inner class of the client, hence the qualified new.
        app().getApiClient().post("auth/login", new JSONObject().put("email", email).put("password", "password1"),
                app().getApiClient().new ApiCallback(null) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        app().setUser(response);
                    }
                });
        // Matching the email, not just a non-null profile, confirms that this login's reply is the
        // one the app stored.
        waitFor(() -> app().getUserProfile() != null && email.equals(app().getUserProfile().optString("email")));
    }

    /** From the launcher to the dashboard, then into the location on its People tab, all loaded. */
    private LocationActivity openPeople() throws Exception {
        CarouselDashboardActivity dashboard = next(launch());
        waitFor(() -> app().getLocation(locId) != null);
        // The location screen is started directly with the id once the app has loaded that
        // location, in the same way the dashboard opens it.
        LocationActivity location = start(new Intent(dashboard, LocationActivity.class).putExtra("locId", locId));
        // The People tab is page 2 of the pager, the page that people() casts.
        location.selectPage(2);
        // Ready means the fragment exists, its adapter is set, its status view is hidden, and at
        // least one person is loaded.
        waitFor(() -> people(location) != null && people(location).peopleAdapter != null
                && people(location).statusView.getVisibility() != View.VISIBLE
                && !people(location).people.isEmpty());
        return location;
    }

    private static LocationPeopleFragment people(LocationActivity location) {
        // Before the pager has made the page, a null casts to null, which is why openPeople tests
        // for null first.
        return (LocationPeopleFragment) location.pagerAdapter.getPage(2);
    }

    /** Taps the row of the person named so, and opens the member screen it starts. */
    private LocationMemberActivity openMember(LocationActivity location, String name) throws Exception {
        LocationPeopleFragment fragment = people(location);
        // Matches on the name field of the fragment's data. Carl's invite is looked up by its
        // email, so that field holds the email for an invite.
        for (int i = 0; i < fragment.people.size(); i++) {
            if (name.equals(fragment.people.get(i).optString("name"))) {
                ListView list = fragment.listView;
                // performItemClick needs a row view, so the adapter builds a fresh one; the index
                // serves as both position and id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return next(location);
            }
        }
        // Reached only when no loaded person has that name, which fails the test.
        throw new AssertionError("no row for " + name);
    }

    /** Waits for a request sent now to be answered, so that one sent before it has been too. */
    private void roundTrip() throws Exception {
        // A one-element array lets the anonymous callback set a flag that the lambda reads, since
        // captured locals must be effectively final.
        boolean[] done = {false};
        app().getApiClient().get("user", app().getApiClient().new ApiCallback(null) {
            @Override
            public void onSuccess(JSONObject response) {
                // Only a successful reply sets the flag, so a failing request leaves the wait
                // below unmet.
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    private static AlertDialog dialog() {
        // Robolectric keeps the most recently shown dialog; these screens show framework
        // AlertDialogs, hence the cast.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    @Test
    public void ownerSeesMembersWithRolePresenceAndPendingInvites() throws Exception {
        setUpHome("ann@example.com");
        LocationActivity location = openPeople();
        // Each row's text is the name, then the role, with presence or invite state appended: the
        // owner's row has no presence part, Bob's row joins role and presence with " - ", and the
        // invite row adds "(invitation sent)".
        String text = screenText(people(location).listView);
        assertTrue(text, text.contains("Ann\nOwner\n"));
        assertTrue(text, text.contains("Bob\nActivator - Here\n"));
        assertTrue(text, text.contains("carl@example.com\nViewer (invitation sent)\n"));
        // The owner gets one footer, the row that holds the add-people button.
        assertEquals(1, people(location).listView.getFooterViewsCount());
        // A tap on the footer row beside its button opens nothing.
        ListView list = people(location).listView;
        // The footer sits at the last position, one past the people.
        int footer = list.getCount() - 1;
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
        assertNull(shadowOf(location).getNextStartedActivity());
    }

    @Test
    public void othersSeeOnlyMembersWithNoWayToManageThem() throws Exception {
        setUpHome("bob@example.com");
        LocationActivity location = openPeople();
        // Waits until the list holds as many people as the server has members, so the absence of
        // the invite is checked on a full list and not on one still loading.
        waitFor(() -> server.locations.list(locId, "member").size() == people(location).people.size());
        String text = screenText(people(location).listView);
        assertFalse(text, text.contains("carl@example.com"));
        assertEquals(0, people(location).listView.getFooterViewsCount());
        ListView list = people(location).listView;
        // For a non-owner, tapping a member starts nothing.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull(shadowOf(location).getNextStartedActivity());
    }

    @Test
    public void changingAMembersRoleSavesItAndReloadsTheList() throws Exception {
        setUpHome("ann@example.com");
        LocationActivity location = openPeople();
        LocationMemberActivity member = openMember(location, "Bob");
        // Picking another role for someone else saves it at once and closes the screen without a
        // confirmation.
        member.findViewById(R.id.viewer).performClick();
        waitFor(member::isFinishing);
        assertEquals("viewer", server.locations.item(locId, "member", bob).optString("role"));

        // Handing the member screen's result back to the location screen makes the list reload;
        // the new role then shows beside the unchanged presence.
        returnResult(location, member);
        waitFor(() -> screenText(people(location).listView).contains("Bob\nViewer - Here\n"));
    }

    @Test
    public void loweringOnesOwnRoleAsksFirst() throws Exception {
        setUpHome("ann@example.com");
        // Bob becomes a second owner, so the location still has an owner after Ann lowers herself.
        server.locations.item(locId, "member", bob).put("role", "owner");
        LocationMemberActivity member = openMember(openPeople(), "Ann");

        // Lowering one's own role asks for confirmation first and sends nothing yet.
        member.findViewById(R.id.activator).performClick();
        assertEquals(member.getString(R.string.demote_self_confirm), dialogMessage());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main looper so the dialog's cancel handling has finished before the radio group
        // and the server are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.owner, ((RadioGroup) member.findViewById(R.id.role)).getCheckedRadioButtonId());
        assertEquals("owner", server.locations.item(locId, "member", ann).optString("role"));
        assertFalse(member.isFinishing());

        member.findViewById(R.id.viewer).performClick();
        // Confirming this time saves the role and closes with result code 1, the same code leaving
        // returns below, while removing someone else returns 2.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(member::isFinishing);
        assertEquals("viewer", server.locations.item(locId, "member", ann).optString("role"));
        assertEquals(1, shadowOf(member).getResultCode());
    }

    @Test
    public void geofencingToggleIsSavedAndARefusedOneIsUndone() throws Exception {
        setUpHome("ann@example.com");
        LocationMemberActivity member = openMember(openPeople(), "Bob");
        CheckBox geo = (CheckBox) member.findViewById(R.id.geo_enabled);
        // For Bob in this household, the box starts checked.
        assertTrue(geo.isChecked());
        geo.performClick();
        // The toggle is saved in preferences under a key built from both ids, for example
        // loc_<locId>_geoenabled_<bob>. Reading it with a default of true means a missing key does
        // not end the wait.
        waitFor(() -> !app().getPrefs().getBoolean("loc_" + locId + "_geoenabled_" + bob, true));
        assertFalse(server.locations.item(locId, "member", bob).optBoolean("geo_enabled", true));

        // Bob leaves meanwhile: the server refuses and the box goes back.
        server.locations.remove(locId, "member", bob);
        // With Bob gone, the click first ticks the box and asks the server; the refused reply then
        // unticks it and shows a not-found message.
        geo.performClick();
        assertTrue(geo.isChecked());
        waitFor(() -> !geo.isChecked());
        assertEquals(member.getString(R.string.member_not_found), dialogMessage());
    }

    @Test
    public void removingAMemberRevokingAnInviteAndLeaving() throws Exception {
        setUpHome("ann@example.com");
        server.locations.item(locId, "member", bob).put("role", "owner");
        LocationActivity location = openPeople();

        LocationMemberActivity member = openMember(location, "carl@example.com");
        // An invite's screen labels the button as revoke in place of remove.
        assertEquals(member.getString(R.string.revoke_invitation), screenButton(member));
        // Confirming deletes the invite and returns 2, the same code as removing a member.
        confirmRemove(member);
        assertTrue(server.locations.list(locId, "invite").isEmpty());
        assertEquals(2, shadowOf(member).getResultCode());

        member = openMember(location, "Bob");
        assertEquals(member.getString(R.string.remove_user), screenButton(member));
        member.findViewById(R.id.remove).performClick();
        // Cancelling the confirmation must send nothing; roundTrip lets any request the click
        // might have sent be answered before the role is checked.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        roundTrip();
        assertFalse(member.isFinishing());
        assertEquals("owner", server.locations.item(locId, "member", bob).optString("role"));
        confirmRemove(member);
        assertNull(server.locations.item(locId, "member", bob));
        assertEquals(2, shadowOf(member).getResultCode());

        // Bob is put back on the server only. The list on screen is not reloaded between these
        // steps, so Ann's row is still found from the data loaded at the start.
        server.locations.add(locId, "member", ApiServer.json("id", bob, "name", "Bob", "role", "owner"));
        member = openMember(location, "Ann");
        // On one's own row the button offers leaving, and leaving returns 1 rather than 2.
        assertEquals(member.getString(R.string.leave_location), screenButton(member));
        confirmRemove(member);
        assertNull(server.locations.item(locId, "member", ann));
        assertEquals(1, shadowOf(member).getResultCode());
    }

    private static String screenButton(Activity member) {
        return ((Button) member.findViewById(R.id.remove)).getText().toString();
    }

    private void confirmRemove(LocationMemberActivity member) throws Exception {
        // Reads the latest dialog, so the confirmation must be the one the click just showed.
        member.findViewById(R.id.remove).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(member::isFinishing);
    }

    @Test
    public void inviteIsSentWithItsRoleAndListed() throws Exception {
        setUpHome("ann@example.com");
        LocationActivity location = openPeople();
        // The add button lives in the list's footer, so it is found through the list view.
        people(location).listView.findViewById(R.id.add_people_button).performClick();
        NewInviteActivity invite = next(location);
        type(invite, R.id.email, "dan@example.com");
        invite.findViewById(R.id.activator).performClick();
        shadowOf(invite).clickMenuItem(R.id.send);
        waitFor(invite::isFinishing);
        // Index 1, because Carl's invite from setUpHome is first.
        JSONObject sent = server.locations.list(locId, "invite").get(1);
        assertEquals("dan@example.com", sent.optString("email"));
        assertEquals("activator", sent.optString("role"));

        returnResult(location, invite);
        // The list reloads only after the invite screen's result is handed back.
        waitFor(() -> screenText(people(location).listView).contains("dan@example.com\nActivator (invitation sent)\n"));
    }

    @Test
    public void keyboardSendInvitesAndAnEmptyAddressIsRefused() throws Exception {
        setUpHome("ann@example.com");
        // Started directly with just the location id, since only the invite screen is under test.
        NewInviteActivity invite = start(new Intent(app(), NewInviteActivity.class).putExtra("locId", locId));
        EditText email = (EditText) invite.findViewById(R.id.email);

        // The keyboard's send action works like the send menu item; with the field empty it shows
        // an error and adds no invite, which the count of one, Carl's, confirms.
        email.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> dialog() != null);
        assertEquals(invite.getString(R.string.email_required), dialogMessage());
        assertFalse(invite.isFinishing());
        assertEquals(1, server.locations.list(locId, "invite").size());

        email.setText("dan@example.com");
        email.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(invite::isFinishing);
        assertEquals(1, shadowOf(invite).getResultCode());
        // No role was picked, so the invite goes out as viewer.
        assertEquals("viewer", server.locations.list(locId, "invite").get(1).optString("role"));
    }
}
