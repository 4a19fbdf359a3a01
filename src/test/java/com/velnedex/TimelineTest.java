/*
 * Covers a location's timeline page, the event screen it opens, and the new-post screen, by
 * seeding the test server with a location, its camera, members and events, and then driving the UI
 * under Robolectric. Tests share state through fields: home() signs Ann in and creates the
 * location, setting locId, stored and dashboard; open() starts the location screen and sets screen
 * and timeline once the first page has loaded. home must run before open. Each test then reads the
 * fragment's event list through rows() or the list's text, and checks server records after taps,
 * slides, pulls and dialog answers. The fragment's views and data are reached through
 * TimelineFragment's static accessors.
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
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import app.ui.TimelineFragment;

import com.velnedex.stub.ApiServer;
import com.velnedex.stub.Devices;
import com.velnedex.stub.Events;
import com.velnedex.ui.SlideToArmView;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The timeline tab, the event screen and new posts, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest extends Harness {
    /**
     * Shared by helpers and tests: home() sets locId, stored and dashboard, open() sets screen and
     * timeline, and the arm-row test sets locId, screen and timeline itself.
     */
    long locId;
    JSONObject stored;
    Activity dashboard;
    LocationActivity screen;
    TimelineFragment timeline;

    @Test
    public void timelineShowsStatusAndPagesWithDayHeaders() throws Exception {
        // One member, Ann, so no second user is created.
        home(1);
        // An event with an old creation time sorts behind everything created below, so it can only
        // arrive with a later page, after a day header.
        Events.addEvent(server, locId, ApiServer.json("event_type", "user_post", "text", "last year", "user_name", "Ann",
                "created_time", "2025-03-01 10:00:00.000000"));
        // With the motion event below, these make 23 events of today; that count, plus one header
        // and the old post, gives the 25 rows checked at the end.
        for (int i = 0; i < 22; i++) {
            Events.addEvent(server, locId, ApiServer.json("event_type", "user_post", "text", "p" + i, "user_name", "Ann"));
        }
        // The motion on camera 900 is the newest event, so it becomes row 0, of type capture.
        Events.motion(server, locId, 900);
        open();
        List<String> rows = rows();
        // Today's events come without a header; the newest first.
        assertEquals("capture", rows.get(0));
        String text = screenText(screen.getWindow().getDecorView());
        assertTrue(text, text.contains(screen.getString(R.string.motion_detected)));
        // The plural is given count 1, both as its quantity and as its format argument, for the
        // one unresolved motion event.
        assertTrue(text.contains(screen.getResources().getQuantityString(R.plurals.alerts_will_be_cleared, 1, 1)));
        // The emergency button shows while an alert is unresolved, as the all-clear test shows it
        // hiding once none remain.
        assertEquals(View.VISIBLE, TimelineFragment.getEmergencyButton(timeline).getVisibility());

        // Showing the rows near the end asks for the next page, older than the oldest event shown.
        waitFor(() -> TimelineFragment.isEndReached(timeline) && !timeline.requestPending);
        rows = rows();
        // The 23 events of today fill indexes 0 to 22; the header at 23 and the old post at 24
        // show that headers sit in the same list as events.
        assertEquals(25, rows.size());
        assertEquals("header", rows.get(23));
        assertEquals("last year", TimelineFragment.getEvents(timeline).get(24).optString("text"));
    }

    @Test
    public void pullToRefreshShowsNewEvents() throws Exception {
        home(2);
        open();
        // Added after the first load, so only a refresh can bring it in.
        Events.addEvent(server, locId, ApiServer.json("event_type", "user_post", "text", "new one", "user_name", "Bob"));
        // The swipe gesture is not simulated: the spinner is switched on by hand and the listener
        // the fragment registered is called, as a pull would call it.
        TimelineFragment.getRefreshLayout(timeline).setRefreshing(true);
        refreshListener(TimelineFragment.getRefreshLayout(timeline)).onRefresh();
        // home(2) adds no posts, so any user_post row is the refreshed one.
        waitFor(() -> rows().contains("user_post"));
        assertTrue(screenText(TimelineFragment.getListView(timeline)).contains("new one"));
    }

    @Test
    public void slidingArmsAndDisarmsTheLocation() throws Exception {
        home(2);
        open();
        SlideToArmView slider = (SlideToArmView) timeline.getView().findViewById(R.id.armdisarm_slider);
        // Camera 900 is created with pir_armed false, so the slider starts disarmed.
        assertEquals(SlideToArmView.ArmState.DISARMED, slider.getState());
        // A full slide arms the location: the server sets pir_armed on camera 900, and an arm
        // event naming the user appears.
        slide(slider);
        waitFor(() -> rows().contains("arm"));
        assertTrue(server.locations.item(locId, "device", 900).optBoolean("pir_armed"));
        assertEquals(SlideToArmView.ArmState.ARMED, slider.getState());
        assertTrue(screenText(TimelineFragment.getListView(timeline)).contains(screen.getString(R.string.armed_by_user, "Ann")));

        // Sliding again from the armed state disarms it, adding a disarm row.
        slide(slider);
        waitFor(() -> rows().contains("disarm"));
        assertFalse(server.locations.item(locId, "device", 900).optBoolean("pir_armed"));
    }

    @Test
    public void slideByAViewerIsRefusedAndTheSliderGoesBack() throws Exception {
        home(2);
        // userId reads the profile id the app saved in its preferences, 0 if none, and that member
        // becomes a viewer on the server.
        server.locations.item(locId, "member", userId()).put("role", "viewer");
        open();
        SlideToArmView slider = (SlideToArmView) timeline.getView().findViewById(R.id.armdisarm_slider);
        slide(slider);
        // The refusal may come as a toast or as a dialog; either one ends this wait.
        waitFor(() -> ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() != null);
        // The slider returns to disarmed after the refusal, and the camera stays unarmed.
        waitFor(() -> slider.getState() == SlideToArmView.ArmState.DISARMED);
        assertFalse(server.locations.item(locId, "device", 900).optBoolean("pir_armed"));
        assertEquals(View.GONE, TimelineFragment.getUndismissedView(timeline).getVisibility());
    }

    @Test
    public void allClearResolvesAlertsAndCancelsTheMotionNotification() throws Exception {
        home(2);
        // Two motion events make two unresolved alerts, which all-clear resolves together.
        Events.motion(server, locId, 900);
        Events.motion(server, locId, 900);
        open();
        android.app.NotificationManager notifications = screen.getSystemService(android.app.NotificationManager.class);
        // A notification is posted under the ordinal of the MOTION type as its id; the count of
        // zero below shows all-clear cancelled it.
        notifications.notify(MessagingService.NotificationType.MOTION.ordinal(),
                new android.app.Notification.Builder(screen, "c").setSmallIcon(R.drawable.ic_alert).build());
        assertEquals(View.VISIBLE, TimelineFragment.getUndismissedView(timeline).getVisibility());
        TimelineFragment.getAllClearButton(timeline).performClick();
        waitFor(() -> rows().contains("resolve"));
        // The location's unresolved count on the server drops to zero.
        assertEquals(0, server.locations.get(locId).optInt("unresolved"));
        assertEquals(View.GONE, TimelineFragment.getUndismissedView(timeline).getVisibility());
        assertEquals(View.GONE, TimelineFragment.getEmergencyButton(timeline).getVisibility());
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(screenText(TimelineFragment.getListView(timeline)).contains(screen.getString(R.string.all_clear)));
    }

    @Test
    public void emergencyButtonDialsTheLocationsNumber() throws Exception {
        home(2);
        Events.motion(server, locId, 900);
        open();
        // The button shows once the location's reply counts the unresolved event.
        waitFor(() -> TimelineFragment.getEmergencyButton(timeline).getVisibility() == View.VISIBLE);
        TimelineFragment.getEmergencyButton(timeline).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The stored number "555 123" becomes a tel: URI with its space encoded as %20.
        assertEquals("tel:555%20123", dial.getData().toString());
    }

    @Test
    public void thumbnailIsPolledUntilTheCameraUploads() throws Exception {
        home(2);
        JSONObject capture = Events.motion(server, locId, 900);
        open();
        ListView list = TimelineFragment.getListView(timeline);
        // Position 1 is the capture's row, after the header view at 0; its spinner shows while the
        // event has no thumbnail.
        View progress = list.getAdapter().getView(1, null, list).findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        Events.uploadMedia(server, locId, capture.getLong("id"), "video/mp4", new byte[]{1, 2});
        waitFor(() -> {
            // Each pass moves the main looper's clock 500 ms forward so the fragment's delayed
            // poll can run; the loop ends once the polled event carries a thumbnail URL.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return TimelineFragment.getEvents(timeline).get(0).has("thumbnail_url");
        });
    }

    @Test
    public void promptsAskForPeopleAndDevicesUntilDismissed() throws Exception {
        // With one member and, after the removal below, no device, both prompts are due.
        home(1);
        server.locations.remove(locId, "device", 900);
        open();
        View noPeople = TimelineFragment.getNoPeopleWarning(timeline);
        View noDevices = TimelineFragment.getNoDevicesWarning(timeline);
        // The prompts follow the location's reply, which may come in after the cached copy.
        waitFor(() -> noPeople.getVisibility() == View.VISIBLE && noDevices.getVisibility() == View.VISIBLE);

        // Each prompt's button starts a screen: the invite screen, and a device screen given the
        // location id.
        noPeople.findViewById(R.id.add_people_button).performClick();
        assertEquals(NewInviteActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        noDevices.findViewById(R.id.add_device_button).performClick();
        assertEquals(locId, shadowOf(screen).getNextStartedActivity().getLongExtra("locId", 0));

        // Dismissals are remembered: reopening the location shows neither prompt, though it still
        // lacks members and devices.
        noPeople.findViewById(R.id.dismiss_add_people).performClick();
        noDevices.findViewById(R.id.dismiss_add_device).performClick();
        assertEquals(View.GONE, noPeople.getVisibility());
        assertEquals(View.GONE, noDevices.getVisibility());
        open();
        assertEquals(View.GONE, TimelineFragment.getNoPeopleWarning(timeline).getVisibility());
        assertEquals(View.GONE, TimelineFragment.getNoDevicesWarning(timeline).getVisibility());
    }

    @Test
    public void ownerDeletesSelectedEvents() throws Exception {
        home(2);
        for (int i = 0; i < 3; i++) {
            Events.addEvent(server, locId, ApiServer.json("event_type", "user_post", "text", "p" + i, "user_name", "Ann"));
        }
        open();
        ListView list = TimelineFragment.getListView(timeline);
        long first = TimelineFragment.getEvents(timeline).get(0).optLong("id");
        long second = TimelineFragment.getEvents(timeline).get(1).optLong("id");
        // List positions count the header view: event index + 1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, list.getItemIdAtPosition(1));
        list.performItemClick(null, 2, list.getItemIdAtPosition(2));
        assertEquals(2, timeline.getCheckedEventIds().size());
        // Delete is invoked on the fragment directly, with the action mode held by the selection
        // helper and a menu item carrying the delete id.
        timeline.onActionItemClicked(timeline.selectionHelper.mode, new RoboMenuItem(R.id.menu_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.locations.item(locId, "event", first) == null && server.locations.item(locId, "event", second) == null);
        assertEquals(1, server.locations.list(locId, "event").size());
        // Of three posts one stays, and it is the only row, with no header because it is from
        // today.
        assertEquals(List.of("user_post"), rows());
    }

    @Test
    public void eventsOpenByType() throws Exception {
        home(2);
        JSONObject post = Events.addEvent(server, locId, ApiServer.json("event_type", "user_post", "text", "look",
                "user_name", "Ann"));
        Events.uploadMedia(server, locId, post.getLong("id"), "image/png", new byte[]{1, 2, 3});
        JSONObject capture = Events.motion(server, locId, 900);
        // The newest event, a capture that needs a subscription, is row 1.
        Events.addEvent(server, locId, ApiServer.json("event_type", "capture", "capture_type", "pir",
                "device_label", "Porch", "thumbnail_url", "error", "need_subscription", true));
        open();
        ListView list = TimelineFragment.getListView(timeline);
        // Tapping it opens the subscription screen for the location instead of the event.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        Intent locked = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubscriptionDetailActivity.class.getName(), locked.getComponent().getClassName());
        assertEquals(locId, locked.getLongExtra("locId", 0));

        // The motion capture opens the event screen with both the event and location ids.
        list.performItemClick(null, 2, list.getItemIdAtPosition(2));
        Intent event = shadowOf(screen).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(capture.getLong("id"), event.getLongExtra("evId", 0));
        assertEquals(locId, event.getLongExtra("locId", 0));

        // The post with an image starts no screen; its image shows enlarged in place, loaded from
        // the event's media path.
        list.performItemClick(null, 3, list.getItemIdAtPosition(3));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(View.VISIBLE, TimelineFragment.getExpandedImage(timeline).getVisibility());
        assertTrue(((com.android.volley.toolbox.NetworkImageView) TimelineFragment.getExpandedImage(timeline))
                .getImageURL().endsWith("/event/" + post.getLong("id") + "/media"));
    }

    @Test
    public void eventScreenWaitsForTheVideoPlaysItAndCapturesAgain() throws Exception {
        home(2);
        JSONObject capture = Events.motion(server, locId, 900);
        open();
        ListView list = TimelineFragment.getListView(timeline);
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        EventActivity event = next(screen);
        // Until the video is uploaded, the screen shows progress and hides the play button.
        assertEquals(View.VISIBLE, event.progressView.getVisibility());
        assertEquals(View.GONE, event.playButton.getVisibility());
        // The call permission is explained, then asked for.
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the positive button's handler has requested the permission
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.Manifest.permission.CALL_PHONE,
                shadowOf(event).getLastRequestedPermission().requestedPermissions[0]);

        // A playlist media type leads to content type 2 for the player and a media URL ending in
        // .m3u8.
        Events.uploadMedia(server, locId, capture.getLong("id"), "application/x-mpegURL", new byte[]{1});
        waitFor(() -> {
            // The same 500 ms steps as the thumbnail test, here until the play button shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return event.playButton.getVisibility() == View.VISIBLE;
        });
        event.playButton.performClick();
        Intent play = shadowOf(event).getNextStartedActivity();
        assertEquals("com.velnedex.exoplayer.ExoPlayerActivity", play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("content_type", 0));
        assertTrue(play.getData().toString().endsWith("/event/" + capture.getLong("id") + "/media.m3u8"));

        event.emergencyButton.performClick();
        // The event screen dials the same encoded emergency number as the timeline.
        assertEquals("tel:555%20123", shadowOf(event).getNextStartedActivity().getData().toString());

        // A capture request shows a toast, closes the event screen and starts the location screen
        // for the same id.
        event.captureButton.performClick();
        waitFor(event::isFinishing);
        assertEquals(event.getString(R.string.capture_request_sent), ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(event).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(locId, back.getLongExtra("locId", 0));
        // The request is stored on the server as a second event, after the motion capture, with
        // capture type request and camera 900's id.
        JSONObject requested = server.locations.list(locId, "event").get(1);
        assertEquals("request", requested.optString("capture_type"));
        assertEquals(900, requested.optLong("device_id"));
    }

    @Test
    public void eventWhoseVideoFailedSaysSoAndCloses() throws Exception {
        home(2);
        JSONObject capture = Events.motion(server, locId, 900);
        // A thumbnail_url of error marks this capture's media as failed.
        capture.put("thumbnail_url", "error");
        // Started straight from the dashboard with both ids, without opening the timeline first.
        EventActivity event = start(new Intent(dashboard, EventActivity.class)
                .putExtra("evId", capture.getLong("id")).putExtra("locId", locId));
        waitFor(() -> event.errorShown);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Acknowledging the error closes the screen once the main looper has run the click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(event.isFinishing());
    }

    @Test
    public void armRowsShowWhileTheLocationCannotBeLoaded() throws Exception {
        // home() is not used here, so there is no camera, no emergency number and no dashboard;
        // the screen is started from the application context.
        long user = signIn("Ann", "ann@example.com");
        locId = server.locations.create(server.user(user), "Home").getLong("id");
        Events.addEvent(server, locId, ApiServer.json("event_type", "arm", "user_name", "Ann"));
        // The location's own reply brings no location, so the timeline has none when it binds.
        server.route("GET", "location/" + locId, request -> new JSONArray());
        screen = start(new Intent(app(), LocationActivity.class).putExtra("locId", locId));
        waitFor(() -> LocationActivity.getPagerAdapter(screen).getPage(0) != null);
        // open() is not used because its wait needs the location loaded, which this test prevents.
        timeline = (TimelineFragment) LocationActivity.getPagerAdapter(screen).getPage(0);
        waitFor(() -> rows().contains("arm"));
        ListView list = TimelineFragment.getListView(timeline);
        String row = screenText(list.getAdapter().getView(1, null, list));
        // Without the location object, the arm row still shows the generic location string and the
        // name of the user who armed it.
        assertTrue(row, row.contains(screen.getString(R.string.location)));
        assertTrue(row, row.contains(screen.getString(R.string.armed_by_user, "Ann")));
    }

    @Test
    public void newPostWithAnImage() throws Exception {
        home(2);
        open();
        shadowOf(screen).clickMenuItem(R.id.action_post);
        NewPostActivity post = next(screen);
        NewPostActivity.PostFragment fragment =
                (NewPostActivity.PostFragment) post.getSupportFragmentManager().findFragmentByTag("new_post");
        fragment.getView().findViewById(R.id.attach).performClick();
        // The attach button starts a pick for a result, which the test answers by calling the
        // fragment itself.
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://com.velnedex.test/images/7");
        // The resolver returns these three bytes for the image URI, so a stored media length of 3
        // shows that this image was uploaded.
        shadowOf(post.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{9, 8, 7}));
        fragment.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(image));
        // A second pick that is cancelled keeps the first image.
        fragment.onActivityResult(100, Activity.RESULT_CANCELED, new Intent());
        type(post, R.id.post_text, "Hello there");
        shadowOf(post).clickMenuItem(R.id.send);
        waitFor(post::isFinishing);
        assertEquals(1, shadowOf(post).getResultCode());
        // home(2) adds no events, so the new post is the first one.
        JSONObject made = server.locations.list(locId, "event").get(0);
        assertEquals("Hello there", made.optString("text"));
        assertEquals(3, Events.media(server, locId, made.getLong("id")).length);

        // Handing the post screen's result back to the location screen makes the timeline show the
        // new post.
        returnResult(screen, post);
        waitFor(() -> rows().contains("user_post"));
        assertTrue(screenText(TimelineFragment.getListView(timeline)).contains("Hello there"));
    }

    // ---- helpers ----

    /**
     * Signs Ann in, gives her a location "Home" with a camera (id 900), an emergency number and
     * the given number of members, and opens the app from the launcher to the dashboard.
     */
    private void home(int members) throws Exception {
        long user = signIn("Ann", "ann@example.com");
        // The location record is kept in stored for tests that change it afterwards.
        stored = server.locations.create(server.user(user), "Home");
        locId = stored.getLong("id");
        // The emergency number contains a space, which the dial tests see encoded.
        stored.put("emergency", "555 123");
        // Camera 900 starts disarmed, the state the slider tests begin from.
        Devices.addDevice(server, locId, ApiServer.json("id", 900L, "label", "Porch", "model", "camera", "pir_armed", false));
        // members counts Ann; any value above 1 adds only Bob, as a viewer, so at most two
        // members.
        if (members > 1) {
            long bob = server.addUser("Bob", "bob@example.com", "password1", true);
            server.locations.add(locId, "member", ApiServer.json("id", bob, "name", "Bob", "role", "viewer"));
        }
        dashboard = next(launch());
        waitFor(() -> app().getLocation(locId) != null);
    }

    private long userId() {
        // Returns 0 when the app has saved no profile id.
        return app().getPrefs().getLong("profile_id", 0);
    }

    /** Opens the location as the dashboard does and waits for the timeline's first page. */
    private void open() throws Exception {
        // Started with the dashboard as the context, as the dashboard opens the location.
        screen = start(new Intent(dashboard, LocationActivity.class).putExtra("locId", locId));
        // Page 0 of the pager is the timeline.
        waitFor(() -> LocationActivity.getPagerAdapter(screen).getPage(0) != null);
        timeline = (TimelineFragment) LocationActivity.getPagerAdapter(screen).getPage(0);
        // A location object without the role field does not count as loaded, so the wait lasts
        // until one with the role has been applied.
        waitFor(() -> !timeline.requestPending && TimelineFragment.getLocation(timeline) != null
                && TimelineFragment.getLocation(timeline).has("role"));
        // A layout 4000 pixels tall shows every row of the first page, which is what lets the
        // fragment reach its end and ask for the next page in the paging test.
        TimelineFragment.getListView(timeline).measure(0, 0);
        TimelineFragment.getListView(timeline).layout(0, 0, 480, 4000);
    }

    /** The event types of the timeline's rows, "header" for a day header. */
    private List<String> rows() {
        // Headers are entries in the same list, so their type reads as "header" here; a missing
        // event_type reads as empty.
        List<String> types = new ArrayList<>();
        for (JSONObject event : TimelineFragment.getEvents(timeline)) {
            types.add(event.optString("event_type"));
        }
        return types;
    }

    /** The listener a pull on the layout calls. */
    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) throws Exception {
        // The layout keeps its listener in a field with no getter, so the field is found by its
        // type, not its name, and read by reflection.
        for (Field field : SwipeRefreshLayout.class.getDeclaredFields()) {
            if (field.getType() == SwipeRefreshLayout.OnRefreshListener.class) {
                field.setAccessible(true);
                return (SwipeRefreshLayout.OnRefreshListener) field.get(layout);
            }
        }
        // Reached only if no field of that type exists.
        throw new AssertionError("no refresh listener");
    }

    /** Slides the arm slider's thumb all the way, as a finger does. */
    private static void slide(SlideToArmView slider) {
        // The down and up events frame the gesture, and the progress is set to the bar's maximum
        // between them, as a drag to the end would set it; the up comes 300 ms after the down.
        long now = SystemClock.uptimeMillis();
        slider.slideButton.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slider.slideButton.setProgress(slider.slideButton.getMax());
        slider.slideButton.onTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
