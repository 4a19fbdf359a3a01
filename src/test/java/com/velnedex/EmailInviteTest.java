/*
 * Checks the account flows around email and invites through the app's screens under Robolectric,
 * against the API stub. These cover verifying and changing the address, uploading push tokens,
 * stacking notifications, and redeeming invite links whether signed in or not. Server state is
 * seeded and read back through the stub; app state is read through the default shared preferences
 * and the stored user profile. signInUnverified signs in through the API client rather than the
 * login screen, inviteTo seeds an owned location with a viewer invite, and link builds the view
 * intent that an invite link resolves to in this app.
 */
package com.velnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import app.ui.ApiClient;

import com.google.firebase.iid.FirebaseInstanceId;
import com.velnedex.stub.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Email verification and change, push token and notifications, redeeming an invite. */
@RunWith(RobolectricTestRunner.class)
public class EmailInviteTest extends Harness {

    @Test
    public void verifyScreenResendsAndGoesOnOnceVerified() throws Exception {
        signInUnverified("ann@example.com");
        VerifyEmailActivity verify = start(new Intent(app(), VerifyEmailActivity.class));
        verify.findViewById(R.id.resend).performClick();
        // Waits until the stub has counted exactly one resend and a toast has been shown.
        waitFor(() -> server.resends("ann@example.com") == 1 && ShadowToast.getLatestToast() != null);
        assertEquals(verify.getString(R.string.verification_email_resent), ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());

        // Verification happens on the stub with no further click. The screen is expected to notice
        // it, finish, open the main activity and refresh the stored profile.
        server.verifyEmail("ann@example.com");
        waitFor(verify::isFinishing);
        assertEquals(App.mainActivityClass.getName(),
                shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ann@example.com", app().getUserProfile().optString("email"));
    }

    @Test
    public void changeEmailRejectsAWrongPasswordThenStoresTheNewAddress() throws Exception {
        signInUnverified("ann@example.com");
        VerifyEmailActivity verify = start(new Intent(app(), VerifyEmailActivity.class));
        waitFor(() -> verify.user != null);
        // Clears the poll thread's running flag once the user has loaded, so polling stops before
        // the change screen opens.
        verify.pollThread.running = false;
        verify.findViewById(R.id.change).performClick();
        ChangeEmailActivity change = next(verify);
        assertTrue(screenText(change.getWindow().getDecorView()).contains("ann@example.com"));

        type(change, R.id.email, "ann@example.org");
        type(change, R.id.password, "wrong-one");
        change.findViewById(R.id.change_button).performClick();
        EditText password = (EditText) change.findViewById(R.id.password);
        // A wrong password is reported as an error on the password field, and the stub must still
        // have no user under the new address.
        waitFor(() -> password.getError() != null);
        assertEquals(change.getString(R.string.error_incorrect_password), password.getError().toString());
        assertNull(server.userByEmail("ann@example.org"));

        type(change, R.id.password, "password1");
        change.findViewById(R.id.change_button).performClick();
        waitFor(change::isFinishing);
        // Success finishes with RESULT_FIRST_USER. The new address is kept as pending, both on the
        // stub and in the local profile, rather than replacing the email.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(change).getResultCode());
        assertEquals("ann@example.org", server.userByEmail("ann@example.org").pendingEmail);
        assertEquals("ann@example.org", app().getUserProfile().optString("pending_email"));
    }

    @Test
    public void signInUploadsThePushTokenAndANewTokenReplacesIt() throws Exception {
        server.addUser("Ann", "ann@example.com", "password1", true);
        Activity welcome = launch();
        welcome.findViewById(R.id.sign_in_button).performClick();
        LoginActivity login = next(welcome);
        type(login, R.id.email, "ann@example.com");
        type(login, R.id.password, "password1");
        login.findViewById(R.id.sign_in_button).performClick();
        String token = ((c.f.b.d.Y) FirebaseInstanceId.a().b().getResult()).a;
        // Signing in is expected to store this token under push_token and upload it as the user's
        // first token on the stub.
        waitFor(() -> token.equals(prefs().getString("push_token", null)));
        assertEquals(token, server.pushTokens("ann@example.com").get(0));

        // A newly created messaging service that receives a new token stores it locally and
        // uploads it as the second entry, after the sign-in token.
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onNewToken("token-2");
        waitFor(() -> "token-2".equals(prefs().getString("push_token", null)));
        assertEquals("token-2", server.pushTokens("ann@example.com").get(1));
    }

    @Test
    public void messagesStackPerTypeUntilDismissed() throws Exception {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Two motion pushes for location 1 stack into one notification and the alarm push adds a
        // second, so two are shown.
        push("motion", "Motion at Home", 1);
        Notification stacked = push("motion", "Motion again", 1);
        push("alarm", "Alarm!", 0);
        assertEquals(2, shadowOf(manager).size());
        assertNotNull(manager.getNotificationChannel(stacked.getChannelId()));
        // number counts the stacked messages (2 here), and the content text is that of the latest
        // message.
        assertEquals(2, stacked.number);
        assertEquals("Motion again", shadowOf(stacked).getContentText().toString());
        Intent[] opens = shadowOf(stacked.contentIntent).getSavedIntents();
        // The last saved intent of the content PendingIntent carries the location id 1 from the
        // push.
        assertEquals(1L, opens[opens.length - 1].getLongExtra("locId", 0));

        // Swiping it away sends the delete intent to NotificationDismissedReceiver: the count starts over.
        Intent dismissed = shadowOf(stacked.deleteIntent).getSavedIntent();
        new NotificationDismissedReceiver().onReceive(app(), dismissed);
        assertEquals(1, push("motion", "Motion later", 1).number);

        // With push notifications switched off nothing is shown.
        app().clearNotifications();
        prefs().edit().putBoolean("profile_notify_push", false).commit();
        push("arm", "Armed", 1);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void acceptingAnInviteLinkMakesTheUserAMember() throws Exception {
        // The invite's role is viewer, so accepting should add the member with that role and
        // remove the invite.
        long locId = inviteTo("Beach house", "abc123");
        long id = signIn("Bob", "bob@example.com");
        // link resolves the custom-scheme URI to this app's activity, so start runs the same
        // screen that opening the link would.
        RedeemInviteActivity redeem = start(link("abc123"));
        waitFor(() -> screenText(redeem.getWindow().getDecorView()).contains("Beach house"));
        assertTrue(screenText(redeem.getWindow().getDecorView()).contains("Owned by Ann"));

        redeem.findViewById(R.id.accept).performClick();
        waitFor(redeem::isFinishing);
        assertEquals("viewer", server.locations.item(locId, "member", id).optString("role"));
        assertTrue(server.locations.list(locId, "invite").isEmpty());
        assertEquals(App.mainActivityClass.getName(),
                shadowOf(redeem).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRevokedDeclinedOrUnknownInviteLeavesTheUserOut() throws Exception {
        long locId = inviteTo("Beach house", "abc123");
        long id = signIn("Bob", "bob@example.com");
        RedeemInviteActivity redeem = start(link("abc123"));
        waitFor(() -> screenText(redeem.getWindow().getDecorView()).contains("Beach house"));

        // Revoked while on screen: accepting fails and the invite is shown again.
        server.locations.remove(locId, "invite", server.locations.list(locId, "invite").get(0).optLong("id"));
        redeem.findViewById(R.id.accept).performClick();
        // Progress shows as soon as accept is pressed. After the failure the invite view returns
        // and progress is hidden again.
        assertEquals(View.VISIBLE, redeem.findViewById(R.id.progress).getVisibility());
        waitFor(() -> redeem.findViewById(R.id.invite).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, redeem.findViewById(R.id.progress).getVisibility());
        assertFalse(redeem.isFinishing());

        // Declining finishes the screen immediately, and the user is still not a member.
        redeem.findViewById(R.id.decline).performClick();
        assertTrue(redeem.isFinishing());
        assertNull(server.locations.item(locId, "member", id));

        // An unknown code finishes the screen with a toast and sends the user on to the main
        // activity.
        RedeemInviteActivity unknown = start(link("nope99"));
        waitFor(unknown::isFinishing);
        assertEquals(unknown.getString(R.string.invite_does_not_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(App.mainActivityClass.getName(),
                shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutInviteIsRedeemedAfterSignIn() throws Exception {
        inviteTo("Beach house", "abc123");
        server.addUser("Bob", "bob@example.com", "password1", true);
        // While signed out, the redeem screen finishes at once and forwards the code to the
        // welcome screen in its invite_code extra.
        RedeemInviteActivity redeem = start(link("abc123"));
        assertTrue(redeem.isFinishing());
        WelcomeActivity welcome = next(redeem);
        assertEquals("abc123", welcome.getIntent().getStringExtra("invite_code"));

        welcome.findViewById(R.id.sign_in_button).performClick();
        LoginActivity login = next(welcome);
        type(login, R.id.email, "bob@example.com");
        type(login, R.id.password, "password1");
        login.findViewById(R.id.sign_in_button).performClick();
        waitFor(login::isFinishing);
        // returnResult hands the login result back to welcome, which is expected to reopen the
        // redeem screen with the kept code.
        returnResult(welcome, login);
        RedeemInviteActivity again = next(welcome);
        assertEquals("abc123", again.inviteCode);
        waitFor(() -> screenText(again.getWindow().getDecorView()).contains("Beach house"));
    }

    @Test
    public void aSignedOutInviteIsKeptThroughSignUpAndVerification() throws Exception {
        long locId = inviteTo("Beach house", "abc123");
        // Opening the link while signed out leads to the welcome screen. signUp then registers a
        // user whose address still needs verifying.
        WelcomeActivity welcome = next(start(link("abc123")));
        SignupActivity signup = signUp(welcome, "Bob", "bob@example.com");
        returnResult(welcome, signup);
        // Once the address is verified, the verify screen finishes and passes the kept invite on
        // to the redeem screen.
        server.verifyEmail("bob@example.com");
        VerifyEmailActivity verify = next(welcome);
        waitFor(verify::isFinishing);

        RedeemInviteActivity redeem = next(verify);
        waitFor(() -> screenText(redeem.getWindow().getDecorView()).contains("Beach house"));
        redeem.findViewById(R.id.accept).performClick();
        waitFor(redeem::isFinishing);
        assertEquals("viewer", server.locations.item(locId, "member", server.userByEmail("bob@example.com").id).optString("role"));
    }

    /** Signs the app in as a new user whose address is not verified yet. */
    private void signInUnverified(String email) throws Exception {
        // The user is added unverified, because the last argument is false. Login goes through the
        // API client directly, so no login screen is involved.
        server.addUser("Ann", email, "password1", false);
        ApiClient api = app().getApiClient();
        // A one-element array lets the callback flag completion, since a captured local cannot be
        // reassigned.
        boolean[] done = {false};
        // ApiCallback is an inner class of the client, hence api.new. Its success handler saves
        // the response as the signed-in user.
        api.post("auth/login", ApiServer.json("email", email, "password", "password1"), api.new ApiCallback(null) {
            @Override
            public void onSuccess(JSONObject response) {
                app().setUser(response);
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    /** A location of Ann's with an invite under the code; returns its id. */
    private long inviteTo(String label, String code) {
        long owner = server.addUser("Ann", "ann@example.com", "password1", true);
        long locId = server.locations.create(server.user(owner), label).optLong("id");
        server.locations.add(locId, "invite", ApiServer.json("code", code, "role", "viewer"));
        return locId;
    }

    private Intent link(String code) {
        // setPackage limits resolution to this app. The resolved component is set explicitly so
        // the test can start the intent, and the assertion fails if no activity here handles the
        // scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("velnedex-invite://" + code));
        intent.setPackage(app().getPackageName());
        Intent resolved = new Intent(intent).setComponent(
                intent.resolveActivity(app().getPackageManager()));
        assertNotNull(resolved.getComponent());
        return resolved;
    }

    private android.content.SharedPreferences prefs() {
        // The default preferences, where the tests expect push_token and profile_notify_push to be
        // stored.
        return PreferenceManager.getDefaultSharedPreferences(app());
    }
}
