/*
 * Asks for confirmation before deleting a location. A tap shows a dialog: the positive button
 * hands off to DeleteLocationDialogListener, and the negative button has a null listener, so it
 * only dismisses the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.velnedex.R;

public class DeleteLocationClickListener implements View.OnClickListener {
    public final LocationSettingsFragment locationHelper;

    public DeleteLocationClickListener(LocationSettingsFragment fragment) {
        this.locationHelper = fragment;
    }

    @Override
    public void onClick(View view) {
        // All dialog texts come from the fragment's resources, so the fragment must still be
        // attached when the tap arrives.
        new AlertDialog.Builder(locationHelper.getActivity())
                .setTitle(locationHelper.getString(R.string.delete_location))
                .setMessage(locationHelper.getString(R.string.confirm_location_delete))
                .setPositiveButton(locationHelper.getString(R.string.yes_delete),
                        new DeleteLocationDialogListener(this)
                )
                .setNegativeButton(locationHelper.getString(R.string.no), null)
                .show();
    }

}
