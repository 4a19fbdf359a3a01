/*
 * Records the tapped item of a security choice dialog as the fragment's selected security.
 * SoftApConnectClickListener later reads that value to decide whether a passphrase is needed.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.SoftApCredentialsActivity;

public class SoftApSecurityClickListener implements DialogInterface.OnClickListener {

    public final SoftApCredentialsActivity.CredentialsFragment owner;

    public SoftApSecurityClickListener(SoftApCredentialsActivity.CredentialsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        // The index is stored unchanged, and 0 is the value that sends credentials without a
        // passphrase.
        SoftApCredentialsActivity.CredentialsFragment.setSelectedSecurity (owner, index);
    }
}
