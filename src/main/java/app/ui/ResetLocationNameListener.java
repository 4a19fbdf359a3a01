/*
 * Dialog button handler that sets the migration's locationName back to the default_location_label
 * string.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.R;

public class ResetLocationNameListener implements DialogInterface.OnClickListener {
    public final NetworkSelectionListener owner;

    public ResetLocationNameListener(NetworkSelectionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        owner.migration.locationName = owner.migration.getString(R.string.default_location_label);
    }
}
