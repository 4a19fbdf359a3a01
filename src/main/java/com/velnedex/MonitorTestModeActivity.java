package com.velnedex;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.ui.ApiClient;
import app.ui.MonitorTestModeCallback;

/**
 * Runs a monitor's self-test: the monitor named by the dsn extra, in the location of the locId
 * extra, is put into test mode as soon as the screen opens, and the screen shows how that went.
 */
public class MonitorTestModeActivity extends AppCompatActivity {
    public TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitor_test_mode);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        statusText = (TextView) findViewById(R.id.statustext);

        Intent intent = getIntent();
        String dsn = intent.getStringExtra("dsn");
        long locationId = intent.getLongExtra("locId", 0);

        if (savedInstanceState == null) {
            statusText.setText(R.string.monitor_test_starting);
            ApiClient apiClient = ((App) getApplication()).getApiClient();
            apiClient.post("location/" + locationId + "/kiddedevice/" + dsn + "/test", null,
                    new MonitorTestModeCallback(this, apiClient));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((App) getApplication()).getApiClient().requestQueue.cancelAll(this);
    }

    /** Up returns to the screen that opened this one, which handed on its extras. */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
