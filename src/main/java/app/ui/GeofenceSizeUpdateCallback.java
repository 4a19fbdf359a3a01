/*
 * Shows a toast once the server accepts a geofence size change; errors use ApiCallback's inherited
 * handling.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.velnedex.GeofenceLocationSettingsActivity;
import com.velnedex.R;

import org.json.JSONObject;

public class GeofenceSizeUpdateCallback extends ApiClient.ApiCallback {

    public GeofenceSizeUpdateCallback(GeofenceLocationSettingsActivity.GeofenceSettings settingsFragment, ApiClient apiClient, Activity activity) {
        // The toast uses the activity stored by the ApiCallback constructor; the settings argument
        // is not kept.
        apiClient.super(activity);
    }

    @Override
    public void onSuccess(JSONObject jsonObj) {
        Toast.makeText(
                activity,
                activity.getString(R.string.geofence_size_updated),
                Toast.LENGTH_SHORT
        ).show();
    }
}
