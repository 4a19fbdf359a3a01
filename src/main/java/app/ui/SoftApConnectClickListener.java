/*
 * Dialog button handler that continues soft-AP setup for the chosen network. Security selection 0
 * sends the SSID at once with no passphrase. Any other selection first opens a passphrase prompt,
 * prefilled with the stored password and given that selection.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.SoftApCredentialsActivity;

public class SoftApConnectClickListener implements DialogInterface.OnClickListener {
    public final SoftApCredentialsActivity.CredentialsFragment owner;
    public final String ssid;
    public final String password;

    public SoftApConnectClickListener(SoftApCredentialsActivity.CredentialsFragment owner, String ssid, String password) {
        this.owner = owner;
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // The selection is read when the button is pressed, so a choice made through
        // SoftApSecurityClickListener while the dialog is open takes effect.
        if (SoftApCredentialsActivity.CredentialsFragment.getSelectedSecurity (owner) == 0)
            SoftApCredentialsActivity.CredentialsFragment.sendCredentials(owner, ssid, null, 0);
        else
            SoftApCredentialsActivity.CredentialsFragment.openPassphrasePrompt(owner, password, ssid, SoftApCredentialsActivity.CredentialsFragment.getSelectedSecurity (owner));
    }
}
