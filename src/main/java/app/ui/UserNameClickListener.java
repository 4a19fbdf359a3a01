/*
 * Opens a dialog to edit the user's name when the name button is clicked. A text field prefilled
 * from the user JSON goes into an alert dialog. Its OK button is handled by
 * NameEditDialogListener, which gets this listener and the field, and its cancel button by
 * NoopDialogListener.
 */
package app.ui;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velnedex.GlobalSettingsActivity.GlobalSettingsFragment;
import com.velnedex.R;

import org.json.JSONObject;

public class UserNameClickListener implements View.OnClickListener {

    public final GlobalSettingsFragment settings;
    public final JSONObject user;
    public final Button nameButton;

    public UserNameClickListener(GlobalSettingsFragment settings, JSONObject user, Button nameButton) {
        this.settings = settings;
        this.user = user;
        this.nameButton = nameButton;
    }

    @Override
    public void onClick(View arg0) {
        EditText textInput = new EditText(settings.getActivity());
        textInput.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        // optString returns an empty string when the user has no name, so the field then starts
        // blank.
        textInput.setText(user.optString("name"));
        textInput.setFocusable(true);
        textInput.requestFocus();
        // The field is built before the dialog so that the OK listener can read its text when the
        // button is pressed.
        new AlertDialog.Builder(settings.getActivity())
                .setTitle(R.string.change_user_name)
                .setView(textInput)
                .setPositiveButton(android.R.string.ok, new NameEditDialogListener(this, textInput))
                .setNegativeButton(R.string.cancel_button, new NoopDialogListener(this)).show();
    }
}
