/*
 * Handles choices in the location spinner during an AylaMigration, where positions index into
 * names and ids in step. When the migration is not creating a location, the chosen id is stored
 * and passed to onLocationSelected. When it is creating one, the last position opens a dialog to
 * name a new location, and any other position copies the chosen name into locationName.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.velnedex.AylaMigration;
import com.velnedex.R;

import java.util.ArrayList;

public class NetworkSelectionListener implements AdapterView.OnItemSelectedListener {
    public final ArrayList ids;
    public final AylaMigration migration;
    public final ArrayList names;

    public NetworkSelectionListener(AylaMigration aylaMigration, ArrayList nameList, ArrayList idList) {
        migration = aylaMigration;
        names = nameList;
        ids = idList;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, final int i, final long l) {
        if (!migration.creatingLocation) {
            // ids.get(i) must be a non-null Long here, or the cast or the unboxing throws.
            migration.locationId = (Long) ids.get(i);
            AylaMigration activity = migration;
            activity.onLocationSelected(activity.pendingMigration, ((Long) this.ids.get(i)).longValue());
        } else if (i >= names.size() - 1) {
            final EditText editText = new EditText(migration);
            editText.setText(migration.locationName);
            new AlertDialog.Builder(migration).setTitle(R.string.location_label).setMessage(R.string.what_do_you_want_to_call_this_location).setView(editText).setPositiveButton(android.R.string.ok, new LocationNameListener(this, editText)).setNegativeButton(R.string.go_back, new ResetLocationNameListener(this)).show();
            editText.requestFocus();
            // Posting defers the keyboard request until after the dialog has been shown and the
            // focus request has run.
            editText.post(new ShowKeyboardRunnable5(this, editText));
        } else {
            migration.locationName = (String) names.get(i);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
