/*
 * Saves a user's edited name from a dialog's text field. The name is sent through
 * GlobalSettingsFragment.sendUserString and shown on the name button.
 */
package app.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.velnedex.GlobalSettingsActivity.GlobalSettingsFragment;

public class NameEditDialogListener implements DialogInterface.OnClickListener {
    public final UserNameClickListener settings;
    public final EditText input;

    public NameEditDialogListener(UserNameClickListener holder, EditText input) {
        this.settings = holder;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String newName = input.getText().toString();
        String oldName = settings.user.optString("name");
        // An unchanged name sends nothing. A missing stored name reads as an empty string, so
        // confirming an empty field also sends nothing.
        if (TextUtils.equals(newName, oldName)) {
            return;
        }
        GlobalSettingsFragment.sendUserString(settings.settings, "name", newName);
        settings.nameButton.setText(newName);
    }
}
