/*
 * Dialog button handler that asks the platform for the given permissions for the fragment's
 * activity, with request code 0. The result arrives in that activity's onRequestPermissionsResult.
 */
package app.ui;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.velnedex.SoftApDeviceAddActivity;

public class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final SoftApDeviceAddActivity.DeviceAddFragment owner;
    public final String[] permissions;

    public PermissionRequestListener(SoftApDeviceAddActivity.DeviceAddFragment owner, String[] permissions) {
        this.owner = owner;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(owner.getActivity(), permissions, 0);
    }
}
