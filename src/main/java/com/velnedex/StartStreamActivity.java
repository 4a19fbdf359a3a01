/*
 * Requests a stream URL for one device at one location and hands the response to
 * StreamUrlCallback. onCreate finishes at once when either id extra is missing or 0. onStop
 * cancels pending requests, and onRestart always sends the request again.
 */
package com.velnedex;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.ui.ApiClient;
import app.ui.StreamUrlCallback;

import java.util.Objects;

public class StartStreamActivity extends AppCompatActivity {
    public long locationId;
    public long deviceId;

    @Override
    public void onStop() {
        super.onStop();
        ((App)getApplication()).getApiClient().requestQueue.cancelAll(this);
    }

    /** The request onStop cancelled is sent again. */
    @Override
    public void onRestart() {
        super.onRestart();
        requestStream();
    }

    public void requestStream() {
        // Request a stream URL
        App app = (App) getApplication();
        final ApiClient apiClient = app.getApiClient();
        // For example, location 5 and device 12 give "location/5/device/12/stream".
        String streamUrl = "location/" + String.valueOf(locationId) + "/device/" + String.valueOf(deviceId)
                + "/stream";
        apiClient.get(streamUrl,
                new StreamUrlCallback(this, Objects.requireNonNull(apiClient), this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        locationId = intent.getLongExtra("locId", 0);
        deviceId = intent.getLongExtra("devId", 0);
        if (locationId == 0 || deviceId == 0) {
            Toast.makeText(this, "Invalid device or location for stream", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_start_stream);
        // Request a stream URL
        requestStream();
    }
}
