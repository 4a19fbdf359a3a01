/*
 * Dialog button handler that finishes the DeviceAddCallback's activity2 whatever button index i
 * was clicked, so any choice leaves that screen.
 */
package app.ui;

import android.content.DialogInterface;

public class AlreadyPairedDialogListener implements android.content.DialogInterface.OnClickListener {
    public final DeviceAddCallback owner;

    public AlreadyPairedDialogListener(DeviceAddCallback callback) {
        owner = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.activity2.finish();
    }
}
