/*
 * Handles the confirming button of the delete-location dialog. It reads the settings fragment's
 * location id and sends a DELETE for location/<id> through the app's shared ApiClient, handing the
 * outcome to DeleteLocationCallback.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.App;

import java.util.Objects;

public class DeleteLocationDialogListener implements DialogInterface.OnClickListener {
    public final DeleteLocationClickListener parent;
    public DeleteLocationDialogListener(DeleteLocationClickListener deleteLocationClickListener) {
        this.parent = deleteLocationClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LocationSettingsFragment fragment = parent.locationHelper;
        long location = LocationSettingsFragment.getLocationId(fragment);
        ApiClient apiClient = ((App) fragment.getActivity().getApplication()).getApiClient();
        // Example: id 42 gives the path location/42. The which argument is not checked, so any
        // button this listener is attached to triggers the delete.
        apiClient.delete("location/" + location, new DeleteLocationCallback(fragment, Objects.requireNonNull(apiClient), fragment.getActivity()));
    }
}
