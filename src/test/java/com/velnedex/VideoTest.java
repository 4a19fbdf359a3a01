/*
 * Robolectric tests for live video: opening a camera's live stream from the device screen,
 * refusing streams without IDs or for another user's location, and finding an MJPEG camera over
 * loopback. Each test builds its data through the inherited server, opens activities with
 * start(...), and follows hand-offs with next(...). Asynchronous work is awaited by polling with
 * waitFor, and the main looper's clock is advanced where the code schedules delayed work.
 */
package com.velnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;

import com.velnedex.exoplayer.ExoPlayerActivity;
import com.velnedex.mjpeg.MjpegActivity;
import com.velnedex.stub.ApiServer;
import com.velnedex.stub.Camera;

import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Live video: the stream request and its retries, the player, and local MJPEG from the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends Harness {

    /** Waits while letting the main looper's clock run on, for delayed retries. */
    private void waitWithClock(BooleanSupplier condition) throws InterruptedException {
        // Each poll advances the paused main looper by 100 ms, so retries posted with a delay
        // actually run; plain waitFor would never reach them.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** A signed-in member's location with one camera; returns {location id, device id}. */
    private long[] camera() throws Exception {
        // The location belongs to the signed-in user, and its one device is labelled "Porch";
        // callers index the result as ids[0] = location, ids[1] = device.
        long user = signIn("Ann", "ann@example.com");
        long loc = server.locations.create(server.user(user), "Home").getLong("id");
        long dev = server.locations.add(loc, "device", ApiServer.json("label", "Porch")).getLong("id");
        return new long[] {loc, dev};
    }

    @Test
    public void streamRetriesWhileNotReadyThenPlaysTheHlsUrl() throws Exception {
        long[] ids = camera();
        // Registers the server's location record with the app before the device screen opens with
        // those IDs.
        app().addLocation(server.locations.get(ids[0]));
        DeviceDetailActivity device = start(new Intent(app(), DeviceDetailActivity.class)
                .putExtra("locId", ids[0]).putExtra("devId", ids[1]).putExtra("label", "Porch"));
        DeviceDetailActivity.DeviceSettingsFragment settings = (DeviceDetailActivity.DeviceSettingsFragment)
                device.getSupportFragmentManager().findFragmentById(android.R.id.content);
        Preference live = null;
        for (int i = 0; i < settings.preferenceScreen.getPreferenceCount(); i++) {
            PreferenceGroup group = (PreferenceGroup) settings.preferenceScreen.getPreference(i);
            for (int j = 0; j < group.getPreferenceCount(); j++) {
                if (device.getString(R.string.watch_live).contentEquals(group.getPreference(j).getTitle())) {
                    live = group.getPreference(j);
                }
            }
        }
        // Calls the listener directly instead of simulating a click on a list row.
        live.getOnPreferenceClickListener().onPreferenceClick(live);
        StartStreamActivity start = next(device);
        // StartStreamActivity finishes once it has handed off to the player, so waiting on
        // isFinishing needs the clock running for its retries.
        waitWithClock(start::isFinishing);

        // Two requests recorded on the device means the first one plus exactly one retry.
        assertEquals(2, server.locations.item(ids[0], "device", ids[1]).optInt("stream_requests"));
        ExoPlayerActivity player = next(start);
        assertEquals(ExoPlayerActivity.TYPE_HLS, player.contentType);
        assertTrue(player.contentUri.toString().endsWith("/stream/live.m3u8"));
        waitFor(() -> player.playerState == 4);
        // Once the player reaches state 4 the loading indicator must be hidden.
        assertEquals(View.GONE, player.progressView.getVisibility());
    }

    @Test
    public void streamWithoutIdsOrForAnotherUsersLocationOpensNoPlayer() throws Exception {
        // Only locId is given, so the activity finishes at once with a toast instead of contacting
        // the server.
        StartStreamActivity none = start(new Intent(app(), StartStreamActivity.class).putExtra("locId", 1L));
        assertTrue(none.isFinishing());
        assertEquals("Invalid device or location for stream", ShadowToast.getTextOfLatestToast());

        signIn("Ann", "ann@example.com");
        // Bob owns this location, but Ann is the one signed in.
        long bob = server.addUser("Bob", "bob@example.com", "password1", true);
        long loc = server.locations.create(server.user(bob), "Bob's").getLong("id");
        long dev = server.locations.add(loc, "device", ApiServer.json("label", "Porch")).getLong("id");
        StartStreamActivity start = start(new Intent(app(), StartStreamActivity.class)
                .putExtra("locId", loc).putExtra("devId", dev));
        waitWithClock(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Three further seconds let any delayed hand-off fire before checking that no player was
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void mjpegFindsTheCameraOnLoopbackAndShowsItsFrames() throws Exception {
        Camera camera = new Camera(7, 3).start();
        try {
            // Static fields point discovery at loopback and at the camera's discovery port, and
            // they must be set before the activity starts.
            MjpegActivity.discoveryAddress = InetAddress.getLoopbackAddress();
            MjpegActivity.discoveryPort = camera.discoveryPort();
            MjpegActivity mjpeg = start(new Intent(app(), MjpegActivity.class).putExtra("devId", 7L));
            // Done when a source exists and streaming has ended; with Camera(7, 3) that gives
            // three frames and one stream served.
            waitFor(() -> mjpeg.mv != null && mjpeg.mv.source != null && !mjpeg.mv.isStreaming());

            assertEquals("http://" + camera.address() + "/stream/mjpeg", mjpeg.URL);
            assertEquals(mjpeg.getString(R.string.app_name), mjpeg.getTitle().toString());
            assertEquals(3, mjpeg.mv.source.frameCount);
            assertEquals(1, camera.streamsServed);
        } finally {
            // Stops the camera even when an assertion fails, so its sockets don't outlive the
            // test.
            camera.stop();
        }
    }

    @Test
    public void mjpegStopsLookingForTheCameraWhenTheScreenCloses() throws Exception {
        Camera camera = new Camera(7, 3).start();
        try {
            MjpegActivity.discoveryAddress = InetAddress.getLoopbackAddress();
            MjpegActivity.discoveryPort = camera.discoveryPort();
            ActivityController<MjpegActivity> controller = Robolectric.buildActivity(MjpegActivity.class,
                    new Intent(app(), MjpegActivity.class).putExtra("devId", 8L)).setup();
            // The thread reference is taken before destroy, since the test only checks that
            // discovery ends after the screen closes.
            Thread discover = controller.get().discover;
            controller.pause().stop().destroy();
            waitFor(() -> !discover.isAlive());
        } finally {
            camera.stop();
        }
    }
}
