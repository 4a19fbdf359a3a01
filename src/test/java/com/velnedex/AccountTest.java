/*
 * Drives the account screens end to end under Robolectric, starting each test at the launcher
 * through launch() and checking both the screens and the `server` object shared from Harness.
 * Screens are chained by clicking a real view and taking the activity that click started with
 * next(). When a screen finishes, its result is handed back to the opener with returnResult, and
 * the opener's next started intent then shows where the flow leads. Field errors and enabled
 * states are read only after waitFor, because they change once the request's reply is handled
 * rather than on the click itself.
 */
package com.velnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start, sign up, sign in and password reset, from the launcher, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Harness {

    @Test
    public void launcherShowsWelcomeAndSignedInUserGoesOn() throws Exception {
        // With no user stored, the launcher lands on the welcome screen, whose visible text must
        // include a sign-in label.
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        assertTrue(screenText(welcome.getWindow().getDecorView()).contains("Sign in"));

        // Storing the user's JSON through app().setUser makes the next launch count as signed in.
        // The launcher then finishes itself and starts the class App.mainActivityClass names, so
        // the check reads that field rather than naming a screen.
        app().setUser(server.user(server.addUser("Ann", "ann@example.com", "password1", true)).toJson());
        Activity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(App.mainActivityClass.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpGoesOnToEmailVerification() throws Exception {
        Activity welcome = launch();
        // The server records the new user under the address, which is what the next assertion
        // reads by email.
        SignupActivity signup = signUp(welcome, "Ann", "ann@example.com");

        assertEquals("Ann", server.userByEmail("ann@example.com").name);
        // Handing the sign-up result back makes the welcome screen go on to email verification
        // instead of the main screen.
        returnResult(welcome, signup);
        assertEquals(VerifyEmailActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpWithAnAddressInUseMarksTheEmail() throws Exception {
        server.addUser("Ann", "ann@example.com", "password1", true);
        // Ann's account is created first so that Bob's sign-up with the same address collides with
        // it.
        SignupActivity signup = next(click(launch(), R.id.sign_up_button));
        type(signup, R.id.displayname, "Bob");
        type(signup, R.id.email, "ann@example.com");
        type(signup, R.id.password, "password2");
        type(signup, R.id.password_confirm, "password2");
        signup.findViewById(R.id.sign_up_button).performClick();
        EditText email = (EditText) signup.findViewById(R.id.email);
        // The error is set only after the server's reply is handled, hence the wait before reading
        // it.
        waitFor(() -> email.getError() != null);
        assertEquals(signup.getString(R.string.error_user_already_exists), email.getError().toString());
    }

    @Test
    public void signInReachesTheMainScreenWithTheUserStored() throws Exception {
        // The id returned by addUser is the value that sign-in must store as profile_id in the
        // app's preferences.
        long id = server.addUser("Ann", "ann@example.com", "password1", true);
        Activity welcome = launch();
        LoginActivity login = next(click(welcome, R.id.sign_in_button));
        type(login, R.id.email, "ann@example.com");
        type(login, R.id.password, "password1");
        login.findViewById(R.id.sign_in_button).performClick();
        // The login screen finishes only after the profile is stored, so the preference checks
        // below follow that.
        waitFor(login::isFinishing);

        assertEquals(id, app().getPrefs().getLong("profile_id", 0));
        assertEquals("ann@example.com", app().getUserProfile().optString("email"));
        returnResult(welcome, login);
        assertEquals(App.mainActivityClass.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInErrorsMarkTheirFields() throws Exception {
        server.addUser("Ann", "ann@example.com", "password1", true);
        LoginActivity login = next(click(launch(), R.id.sign_in_button));
        EditText email = (EditText) login.findViewById(R.id.email);
        EditText password = (EditText) login.findViewById(R.id.password);

        // One login screen serves every case below. Each case types over the earlier values and
        // reads the error of the field it targets.
        type(login, R.id.email, "ann@example.com");
        type(login, R.id.password, "wrong-one");
        login.findViewById(R.id.sign_in_button).performClick();
        waitFor(() -> password.getError() != null);
        assertEquals(login.getString(R.string.error_incorrect_password), password.getError().toString());

        // The password from the previous attempt stays in its field; only the address changes, to
        // one the server does not know.
        type(login, R.id.email, "nobody@example.com");
        login.findViewById(R.id.sign_in_button).performClick();
        waitFor(() -> email.getError() != null);
        assertEquals(login.getString(R.string.error_no_user), email.getError().toString());

        // An empty address is refused before anything is sent.
        type(login, R.id.email, "");
        login.findViewById(R.id.sign_in_button).performClick();
        // The required-field error is checked with no wait. profile_id still reads the default 0,
        // because none of the failed attempts stored a user.
        assertEquals(login.getString(R.string.error_field_required), email.getError().toString());
        assertTrue(login.findViewById(R.id.sign_in_button).isEnabled());
        assertEquals(0, app().getPrefs().getLong("profile_id", 0));

        // With the server out of reach the whole form comes back for another try.
        server.stop();
        type(login, R.id.email, "ann@example.com");
        login.findViewById(R.id.sign_in_button).performClick();
        // The sign-in button becoming enabled again marks the failed request as handled. The next
        // line checks that the fields and the register button were re-enabled too.
        waitFor(() -> login.findViewById(R.id.sign_in_button).isEnabled());
        assertTrue(email.isEnabled() && password.isEnabled() && login.findViewById(R.id.register_button).isEnabled());
    }

    @Test
    public void unknownUserFallsBackToTheLegacyAccount() throws Exception {
        // legacyLoginEnabled is a static flag on App, so it is reset in finally to keep it from
        // leaking into other tests.
        App.legacyLoginEnabled = true;
        try {
            // The address exists only among the legacy accounts, so the regular sign-in fails and
            // the login screen falls back to the legacy account.
            server.legacy.addAccount("old@example.com", "monitor1");
            Activity welcome = launch();
            LoginActivity login = next(click(welcome, R.id.sign_in_button));
            type(login, R.id.email, "old@example.com");
            type(login, R.id.password, "monitor1");
            login.findViewById(R.id.sign_in_button).performClick();
            waitFor(login::isFinishing);
            // The fallback finishes the login screen with result code 3 and still stores a profile
            // that carries the legacy address.
            assertEquals(3, shadowOf(login).getResultCode());
            assertEquals("old@example.com", app().getUserProfile().optString("email"));
        } finally {
            App.legacyLoginEnabled = false;
        }
    }

    @Test
    public void forgotPasswordAsksForAReset() throws Exception {
        server.addUser("Ann", "ann@example.com", "password1", true);
        LoginActivity login = next(click(launch(), R.id.sign_in_button));
        type(login, R.id.email, "ann@example.com");
        // The address typed on the login screen is carried over into the reset form, as the next
        // assertion checks.
        ForgotPasswordActivity forgot = next(click(login, R.id.forgot_password));
        assertEquals("ann@example.com", ((EditText) forgot.findViewById(R.id.email)).getText().toString());
        forgot.findViewById(R.id.send).performClick();
        waitFor(forgot::isFinishing);
        // Exactly one reset request is recorded for the address and a toast confirms it. No user
        // is stored in the preferences, since asking for a reset does not sign in.
        assertEquals(1, server.resetRequests("ann@example.com"));
        assertEquals(forgot.getString(R.string.password_reset_successful), ShadowToast.getTextOfLatestToast());
        assertNull(app().getPrefs().getString("user", null));
    }

    @Test
    public void upLeadsToTheParentOrBackToTheOpener() throws Exception {
        Activity welcome = launch();
        LoginActivity login = next(click(welcome, R.id.sign_in_button));
        ForgotPasswordActivity forgot = next(click(login, R.id.forgot_password));
        // clickMenuItem returns true only if Up was handled. The parent intent then names where Up
        // leads: the login screen for password reset, and the welcome screen for login.
        assertTrue(shadowOf(forgot).clickMenuItem(android.R.id.home));
        assertEquals(LoginActivity.class.getName(), forgot.getSupportParentActivityIntent().getComponent().getClassName());
        assertTrue(shadowOf(login).clickMenuItem(android.R.id.home));
        assertEquals(WelcomeActivity.class.getName(), login.getSupportParentActivityIntent().getComponent().getClassName());

        // Opened from more than one screen: Up goes back to the one that opened it.
        long home = server.locations.create(server.user(signIn("Ann", "ann@example.com")), "Home").getLong("id");
        GlobalSettingsActivity settings = start(new Intent(app(), GlobalSettingsActivity.class));
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertEquals(CarouselDashboardActivity.class.getName(), settings.getSupportParentActivityIntent().getComponent().getClassName());
        // These screens have no fixed parent, so each one is expected to finish on Up.
        List<Activity> screens = new ArrayList<>(Arrays.asList(next(click(welcome, R.id.sign_up_button)),
                start(new Intent(app(), ChangeEmailActivity.class)),
                start(new Intent(app(), RedeemInviteActivity.class).putExtra("invite_code", "abc123"))));
        // new Intent(opened) copies these extras into each of the eight screen intents, and
        // setClass picks the screen.
        Intent opened = new Intent().putExtra("locId", home).putExtra("devId", 1L).putExtra("label", "Cam")
                .putExtra("dsn", "AC000").putExtra("ssid", "Cam-1234");
        for (Class<?> type : new Class<?>[] {DeviceDetailActivity.class, DetectorDeviceDetailActivity.class,
                HubDeviceDetailActivity.class, MonitorDeviceDetailActivity.class, MonitorTestModeActivity.class,
                SoftApDeviceAddActivity.class, SoftApCredentialsActivity.class, NewPostActivity.class}) {
            screens.add(start(new Intent(opened).setClass(app(), type)));
        }
        for (Activity screen : screens) {
            // The class name is the assertion message, so a failure names the screen that did not
            // handle Up or did not finish.
            assertTrue(screen.getClass().getSimpleName(), shadowOf(screen).clickMenuItem(android.R.id.home));
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }

    /**
     * Returns the same activity so a click can be nested straight into next(...), which then takes
     * the activity the click started.
     */
    private static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return activity;
    }
}
