/*
 * Dialog button handler that opens the system Wi-Fi settings and finishes the owner's host
 * activity.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class WifiSettingsOpener implements DialogInterface.OnClickListener {
    public final WifiStateReceiver owner;

    public WifiSettingsOpener(WifiStateReceiver owner) {
        this.owner = owner;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
        PackageManager packageManager = this.owner.host.getActivity().getPackageManager();
        // Settings are opened only if some activity can handle ACTION_WIFI_SETTINGS, so a device
        // without one does not throw ActivityNotFoundException.
        if (packageManager.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            this.owner.host.getActivity().startActivity(i);
        }
        // The host activity is finished in both cases, even when no settings screen could be
        // opened.
        this.owner.host.getActivity().finish();
    }
}
