/*
 * Dialog button listener that asks the system for the given permissions on behalf of the event
 * activity, with request code 0. The answer arrives in that activity's onRequestPermissionsResult.
 */
package app.ui;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.velnedex.EventActivity;

public class PermissionRequestListener2 implements DialogInterface.OnClickListener {

    public final EventActivity activity;
    public final String[] permissions;

    public PermissionRequestListener2(EventActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }
}
