/*
 * Reads the entered password and passes it, as both string arguments, to the credentials
 * fragment's showSecurityDialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velnedex.SoftApCredentialsActivity;

public class SoftApSaveListener implements DialogInterface.OnClickListener {
    public final SoftApCredentialsActivity.CredentialsFragment owner;
    public final EditText editText;

    public SoftApSaveListener(SoftApCredentialsActivity.CredentialsFragment owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        String pass = editText.getText().toString();
        // An empty field passes "" for both arguments.
        SoftApCredentialsActivity.CredentialsFragment.showSecurityDialog(owner, pass, pass);
    }
}
