/*
 * Dialog button handler that opens manual setup in the credentials fragment. It uses the SSID
 * captured when the listener was built and ignores the dialog and button arguments.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.SoftApCredentialsActivity;

public class SoftApNetworkClickListener2 implements DialogInterface.OnClickListener {

    public final SoftApCredentialsActivity.CredentialsFragment owner;
    public final String ssid;

    public SoftApNetworkClickListener2(SoftApCredentialsActivity.CredentialsFragment owner, String ssid) {
        this.owner = owner;
        this.ssid = ssid;
    }

    @Override
    public void onClick(DialogInterface dialog2, int button2) {
        SoftApCredentialsActivity.CredentialsFragment.openManualSetup (owner, ssid);
    }
}
