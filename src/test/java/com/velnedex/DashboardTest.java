/*
 * Checks the location dashboard that the launcher opens for a signed-in user, along with the
 * new-location form, the help dialog and signing out. openDashboard waits until the dashboard
 * holds the given number of locations and has hidden its progress view, so each test passes the
 * count it set up on the server. The tests keep references to the server's JSON records and read
 * them to see what the app changed, for example a camera's pir_armed flag after the slider is
 * used.
 */
package com.velnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velnedex.stub.ApiServer;
import com.velnedex.stub.User;
import com.velnedex.ui.SlideToArmView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The dashboard, adding a location and signing out, from the launcher, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends Harness {

    @Test
    public void dashboardShowsTheLocationsAndASlideArmsOne() throws Exception {
        User ann = server.user(signIn("Ann", "ann@example.com"));
        long home = server.locations.create(ann, "Home").optLong("id");
        server.locations.create(ann, "Cabin");
        // The camera's record is kept so the test can later watch pir_armed turn on at the server.
        JSONObject camera = server.locations.add(home, "device", ApiServer.json("model", "camera", "pir_armed", false));
        // The server-side name changes after sign-in, so the app's profile is expected to catch up
        // later and read "Ann B".
        ann.name = "Ann B";

        CarouselDashboardActivity dashboard = openDashboard(2);
        // Two locations fill the pager: page 0 shows Home and page 1 shows Cabin, in the order
        // they were created.
        assertTrue(screenText(dashboard.pager).contains("Home"));
        assertEquals(View.GONE, dashboard.emptyView.getVisibility());
        dashboard.pager.setCurrentItem(1);
        assertTrue(screenText(dashboard.pager).contains("Cabin"));
        dashboard.pager.setCurrentItem(0);
        waitFor(() -> "Ann B".equals(app().getUserProfile().optString("name")));

        SlideToArmView slider = dashboard.slideToArmView;
        assertEquals(SlideToArmView.ArmState.DISARMED, slider.getState());
        // After the slide, the server's camera flag turns on and the slider reaches ARMED; the
        // test waits for each in turn.
        slide(slider);
        waitFor(() -> camera.optBoolean("pir_armed"));
        waitFor(() -> slider.getState() == SlideToArmView.ArmState.ARMED);
    }

    @Test
    public void aLoneLocationShowsItsPageWhichOpensIt() throws Exception {
        User ann = server.user(signIn("Ann", "ann@example.com"));
        long home = server.locations.create(ann, "Home").optLong("id");
        CarouselDashboardActivity dashboard = openDashboard(1);
        assertTrue(screenText(dashboard.getWindow().getDecorView()).contains("Home"));

        // With a single location, the pager container holds that location's page fragment.
        // Clicking its view must start LocationActivity with the location's id in locId.
        dashboard.getSupportFragmentManager().findFragmentById(R.id.pager_container).getView().performClick();
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(home, open.getLongExtra("locId", 0));
    }

    @Test
    public void aRefusedSlideGoesBack() throws Exception {
        // Ann owns the location and Bob, who is the one signed in, is only a viewer of it, so his
        // attempt to arm is refused.
        User ann = server.user(server.addUser("Ann", "ann@example.com", "password1", true));
        long home = server.locations.create(ann, "Home").optLong("id");
        JSONObject camera = server.locations.add(home, "device", ApiServer.json("model", "camera", "pir_armed", false));
        server.locations.add(home, "member", ApiServer.json("id", signIn("Bob", "bob@example.com"), "role", "viewer"));

        SlideToArmView slider = openDashboard(1).slideToArmView;
        slide(slider);
        // The refusal shows a dialog, the slider falls back to DISARMED and the camera's flag
        // stays off.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(SlideToArmView.ArmState.DISARMED, slider.getState());
        assertFalse(camera.optBoolean("pir_armed"));
    }

    @Test
    public void emptyDashboardLeadsToANewLocation() throws Exception {
        signIn("Ann", "ann@example.com");
        CarouselDashboardActivity dashboard = openDashboard(0);
        assertEquals(View.VISIBLE, dashboard.emptyView.getVisibility());

        dashboard.findViewById(R.id.add_location_button).performClick();
        NewLocationActivity form = next(dashboard);
        type(form, R.id.location_name, "Home");
        createButton(form).performClick();
        waitFor(form::isFinishing);
        // ids().get(0) is the new location, since the account had none before.
        assertEquals("Home", server.locations.get(server.locations.ids().get(0)).optString("label"));

        returnResult(dashboard, form);
        // After the form's result, the dashboard is expected to hold one location and hide its
        // empty view, and the app's own copy carries the same label.
        waitFor(() -> dashboard.locations.size() == 1);
        assertEquals(View.GONE, dashboard.emptyView.getVisibility());
        assertEquals("Home", app().getLocation(server.locations.ids().get(0)).optString("label"));
    }

    @Test
    public void anEmptyLocationNameIsRefusedAndTheFormStays() throws Exception {
        signIn("Ann", "ann@example.com");
        NewLocationActivity form = start(new Intent(app(), NewLocationActivity.class));
        // A single space counts as empty: the form reports label_required in a dialog, stays open
        // and creates nothing.
        type(form, R.id.location_name, " ");
        createButton(form).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(form.getString(R.string.label_required), dialogMessage());
        assertFalse(form.isFinishing());
        assertTrue(server.locations.ids().isEmpty());

        // The form can be sent again once the reply is in.
        type(form, R.id.location_name, "Home");
        createButton(form).performClick();
        waitFor(form::isFinishing);
        assertEquals(1, server.locations.ids().size());
    }

    @Test
    public void helpDialogMailsSupport() throws Exception {
        // The positive button sends mail to support: the dashboard starts a chooser that wraps a
        // SENDTO intent with a mailto address.
        CarouselDashboardActivity dashboard = pressHelpButton(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void helpDialogOpensTheKnowledgeBase() throws Exception {
        // The negative button opens the support screen instead.
        CarouselDashboardActivity dashboard = pressHelpButton(DialogInterface.BUTTON_NEGATIVE);
        app.chat.SupportActivity help = next(dashboard);
        // The Knowledge Base shows the help desk's sections and questions.
        com.helpshift.HSFaqsFragment faqs = (com.helpshift.HSFaqsFragment) help.getSupportFragmentManager()
                .findFragmentById(R.id.hs__fragment_holder);
        waitFor(() -> faqs.rows.size() == 6);
    }

    @Test
    public void signOutEndsTheSessionAndReturnsToWelcome() throws Exception {
        User ann = server.user(signIn("Ann", "ann@example.com"));
        server.locations.create(ann, "Home");
        CarouselDashboardActivity dashboard = openDashboard(1);

        // Signing out must clear the stored user, the location_1 entry and every API cookie. The
        // welcome screen is started through the application rather than the dashboard, which
        // finishes.
        shadowOf(dashboard).clickMenuItem(R.id.action_sign_out);
        waitFor(dashboard::isFinishing);
        waitFor(() -> !app().getApiClient().isLoggedIn());
        assertNull(app().getPrefs().getString("user", null));
        assertNull(app().getPrefs().getString("location_1", null));
        assertTrue(app().getApiClient().cookieManager.getCookieStore().getCookies().isEmpty());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signs in, opens the empty dashboard and presses a button of its help dialog. */
    private CarouselDashboardActivity pressHelpButton(int button) throws Exception {
        signIn("Ann", "ann@example.com");
        CarouselDashboardActivity dashboard = openDashboard(0);
        dashboard.findViewById(R.id.help).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        return dashboard;
    }

    /** Opens the dashboard the launcher leads to and waits for its locations. */
    private CarouselDashboardActivity openDashboard(int locations) throws Exception {
        CarouselDashboardActivity dashboard = next(launch());
        // Both conditions are needed because the count alone can match too early, for example a
        // count of 0 before any location has arrived.
        waitFor(() -> dashboard.locations.size() == locations && dashboard.progressView.getVisibility() == View.GONE);
        return dashboard;
    }

    /** The button the new-location form adds below its name field. */
    private static View createButton(NewLocationActivity form) {
        android.view.ViewGroup layout = (android.view.ViewGroup) form.findViewById(R.id.layout);
        // The create button is the last child of the form's layout.
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    /** The message of the dialog shown last. */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Drags the slider's thumb all the way and lets go. */
    private static void slide(SlideToArmView slider) {
        long now = SystemClock.uptimeMillis();
        // The thumb's progress is set to the maximum between a down event and an up event at the
        // same point, which stands for a full drag without any move events.
        slider.slideButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slider.slideButton.setProgress(slider.slideButton.getMax());
        slider.slideButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
