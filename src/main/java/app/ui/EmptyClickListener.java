/*
 * A dialog click listener that takes no action on any button click.
 */
package app.ui;

import android.content.DialogInterface;

public class EmptyClickListener implements DialogInterface.OnClickListener {
    public EmptyClickListener(AddDeviceClickListener addDeviceClickListener) { }

    @Override public void onClick(DialogInterface dialog, int which) {}
}
