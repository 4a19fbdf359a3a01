/*
 * Dialog click listener that opens the security dialog for a network's ssid and password, but only
 * when its which value, fixed at construction, is zero or more.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.SoftApCredentialsActivity;

public class SoftApSaveClickListener implements DialogInterface.OnClickListener {
    public final SoftApCredentialsActivity.CredentialsFragment host;
    public final int which;
    public final String ssid;
    public final String password;

    public SoftApSaveClickListener(SoftApCredentialsActivity.CredentialsFragment host,
                                   int which, String ssid, String password) {
        this.host = host;
        this.which = which;
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The check uses the stored which, not the clicked index i; a negative value makes the
        // click do nothing.
        if (which >= 0) {
            SoftApCredentialsActivity.CredentialsFragment.showSecurityDialog(host, ssid, password);
        }
    }
}
