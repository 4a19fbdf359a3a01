package com.velnedex;

import android.app.Activity;

/**
 * Empty activity with no behaviour of its own.
 */
public class DeviceAddChoiceActivity extends Activity {
}
