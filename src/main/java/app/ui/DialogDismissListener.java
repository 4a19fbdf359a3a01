/*
 * Dialog button handler that finishes the owning callback's device-add activity, whichever button
 * is pressed.
 */
package app.ui;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnClickListener {
    public final DeviceAddCallback owner;

    public DialogDismissListener(DeviceAddCallback owner) {
        this.owner = owner;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        owner.activity2.finish();
    }
}
