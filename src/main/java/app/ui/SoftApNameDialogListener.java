/*
 * Dialog button listener that sends network credentials. On click it reads the password typed in
 * the input field and passes it, with the stored name and type, to the credentials fragment.
 */
package app.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import com.velnedex.SoftApCredentialsActivity;

public class SoftApNameDialogListener implements DialogInterface.OnClickListener {
    public final SoftApCredentialsActivity.CredentialsFragment host;
    public final EditText input;
    public final String name;
    public final int type;

    public SoftApNameDialogListener(SoftApCredentialsActivity.CredentialsFragment host, EditText
                                             input, String name, int type) {
        this.host = host;
        this.input = input;
        this.name = name;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The password is read at click time, not at construction, so it holds whatever the user
        // typed in the dialog.
        Editable password = input.getText();
        SoftApCredentialsActivity.CredentialsFragment.sendCredentials(host, name, password.toString(), type);
    }
}
