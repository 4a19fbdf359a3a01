/*
 * Dialog click handler that finishes the DeviceAddWithTokenActivity it was given for any button,
 * so dismissing the dialog also leaves that screen.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.DeviceAddWithTokenActivity;

public class DismissErrorListener implements android.content.DialogInterface.OnClickListener {
    public final DeviceAddWithTokenActivity activity;

    public DismissErrorListener(DeviceAddWithTokenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
