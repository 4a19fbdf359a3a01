/*
 * Dialog button handler that stores the edit text's current text as the migration's locationName;
 * the AlertDialog dismisses itself after the click.
 */
package app.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

public class LocationNameListener implements DialogInterface.OnClickListener {
    public final NetworkSelectionListener owner;
    public final EditText editText;

    public LocationNameListener(NetworkSelectionListener owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        Editable result = editText.getText();
        owner.migration.locationName = result.toString();
    }
}
