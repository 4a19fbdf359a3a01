package com.velnedex;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ui.ApiClient;
import app.ui.AppUtils;
import app.ui.CaptureRequestListener;
import app.ui.EmergencyCallListener;
import app.ui.EventActivityRunnable;
import app.ui.EventDismissListener;
import app.ui.EventSuccessCallback;
import app.ui.PermissionRequestListener2;
import app.ui.VideoPlayClickListener;

import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One capture event of a location: its thumbnail and, once the camera has uploaded it, its video.
 * Until the video is there the event is fetched again every 1.5 s. From here the user plays the
 * video, asks the same camera for a new capture, or calls the location's emergency contact.
 * Started with the extras "uri" (the media url), "evId", "locId" and "event" (the event as JSON
 * text).
 */
public class EventActivity extends AppCompatActivity {
    public String videoUrl;
    public long locationId;
    public long eventId;
    public long cameraId;
    public JSONObject event;
    public Handler handler = new Handler();
    /** Reused so that a pending re-poll can be removed when the screen stops. */
    public Runnable refreshTask = new EventActivityRunnable(this);
    public TextView deviceLabel;
    public TextView date;
    public NetworkImageView captureImage;
    public View progressView;
    public Button playButton;
    public Button captureButton;
    public Button emergencyButton;
    public boolean errorShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("uri");
        eventId = intent.getLongExtra("evId", 0);
        locationId = intent.getLongExtra("locId", 0);

        deviceLabel = (TextView) findViewById(R.id.device_label);
        date = (TextView) findViewById(R.id.date);
        captureImage = (NetworkImageView) findViewById(R.id.capture_image);
        progressView = findViewById(R.id.progress);
        playButton = (Button) findViewById(R.id.play_button);
        playButton.setOnClickListener(new VideoPlayClickListener(this));
        captureButton = (Button) findViewById(R.id.capture_button);
        captureButton.setOnClickListener(new CaptureRequestListener(this));
        emergencyButton = (Button) findViewById(R.id.emergency_call_button);

        JSONObject location = ((App) getApplication()).getLocation(locationId);
        String emergency = location == null ? "" : location.optString("emergency");
        if (!emergency.isEmpty()) {
            emergencyButton.setOnClickListener(new EmergencyCallListener(this, emergency));
            emergencyButton.setVisibility(View.VISIBLE);
            requestCallPermission();
        }

        // The event as the timeline had it is shown at once; without it, it is fetched.
        String eventText = intent.getStringExtra("event");
        JSONObject event = null;
        try {
            event = eventText == null ? null : new JSONObject(eventText);
        } catch (JSONException e) {
            // Fetched below.
        }
        if (event != null) {
            onEventLoaded(this, event);
        } else {
            refresh(this);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Polling stopped with the screen; it goes on while the video is still missing.
        if (TextUtils.isEmpty(videoUrl)) {
            refresh(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(refreshTask);
        ((App) getApplication()).getApiClient().requestQueue.cancelAll(this);
    }

    /**
     * Explains, then asks for, the call permission (request code 0) when an emergency contact can
     * be called from this screen and the permission is not granted yet.
     */
    public void requestCallPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.call_permission_title)
                .setMessage(R.string.call_permission_rationale)
                .setPositiveButton(android.R.string.ok,
                        new PermissionRequestListener2(this, new String[]{Manifest.permission.CALL_PHONE}))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /** Fetches the event again; the answer goes to onEventLoaded. */
    public static void refresh(EventActivity a) {
        ApiClient apiClient = ((App) a.getApplication()).getApiClient();
        apiClient.get("location/" + a.locationId + "/event/" + a.eventId, new EventSuccessCallback(a, apiClient, a));
    }

    /**
     * Shows the event. Without a media url yet the progress shows and the event is fetched again
     * in 1.5 s; a media or thumbnail url of "error" means the video will never come, and a dialog
     * closes the screen.
     */
    public static void onEventLoaded(EventActivity a, JSONObject event) {
        if (event == null || a.isFinishing()) {
            return;
        }
        a.event = event;
        a.cameraId = event.optLong("device_id");
        a.deviceLabel.setText(event.optString("device_label"));
        a.date.setText(AppUtils.formatRelativeTime(a, event.optString("created_time")));
        a.captureButton.setVisibility(a.cameraId != 0 ? View.VISIBLE : View.GONE);
        String thumbnailUrl = event.optString("thumbnail_url");
        String mediaUrl = event.optString("media_url");
        if (TextUtils.equals("error", thumbnailUrl) || TextUtils.equals("error", mediaUrl)) {
            a.progressView.setVisibility(View.GONE);
            a.playButton.setVisibility(View.GONE);
            if (!a.errorShown) {
                a.errorShown = true;
                new AlertDialog.Builder(a)
                        .setTitle(R.string.error_title)
                        .setMessage(R.string.event_video_error)
                        .setPositiveButton(android.R.string.ok, new EventDismissListener(a))
                        .setCancelable(false)
                        .show();
            }
            return;
        }
        if (!thumbnailUrl.isEmpty()) {
            a.captureImage.setImageUrl(thumbnailUrl, ((App) a.getApplication()).getApiClient().imageLoader);
        }
        if (!mediaUrl.isEmpty()) {
            a.videoUrl = mediaUrl;
            a.progressView.setVisibility(View.GONE);
            a.playButton.setVisibility(View.VISIBLE);
        } else {
            a.videoUrl = null;
            a.progressView.setVisibility(View.VISIBLE);
            a.playButton.setVisibility(View.GONE);
            a.handler.removeCallbacks(a.refreshTask);
            a.handler.postDelayed(a.refreshTask, 1500);
        }
    }

    public static long getCameraId(EventActivity a) {
        return a.cameraId;
    }

    public static long getEventId(EventActivity a) {
        return a.eventId;
    }

    public static long getLocationId(EventActivity a) {
        return a.locationId;
    }
}
