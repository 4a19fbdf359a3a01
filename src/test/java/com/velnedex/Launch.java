package com.velnedex;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches the app from the manifest's launcher under Robolectric,
 * against the API and help-desk stand-ins, and prints what the first screen shows. Not part of the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends Harness {

    /**
     * This runs as a test only to get Robolectric and the Harness servers. It asserts nothing.
     */
    @Test
    public void start() throws Exception {
        Activity first = launch();
        System.out.println("== " + first.getClass().getSimpleName() + " (" + first.getTitle() + ")");
        System.out.print(screenText(first.getWindow().getDecorView()));
    }
}
