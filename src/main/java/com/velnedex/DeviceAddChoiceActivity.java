package com.velnedex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.ui.DeviceChoiceClickListener;

/**
 * Lets the user pick what kind of device to add to the location of the "locId" extra; the result
 * of the add flow goes back to the caller.
 */
public class DeviceAddChoiceActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_add_choice);
        findViewById(R.id.add_device_button).setOnClickListener(
                new DeviceChoiceClickListener(this, getIntent().getLongExtra("locId", 0)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
