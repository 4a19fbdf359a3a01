/*
 * Confirms a geofence position change. After the server accepts it, a toast is shown and the new
 * latitude and longitude are written into the GeofenceSettings fragment.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.velnedex.GeofenceLocationSettingsActivity;
import com.velnedex.R;

import org.json.JSONObject;

public class GeofenceLocationUpdateCallback extends ApiClient.ApiCallback {
    /**
     * The coordinates are captured when the callback is built and applied only in onSuccess, so a
     * failed request leaves the fragment's position as it was.
     */
    public final double lat;
    public final double lng;
    public final GeofenceLocationSettingsActivity.GeofenceSettings settings;

    public GeofenceLocationUpdateCallback(GeofenceLocationSettingsActivity.GeofenceSettings settingsFragment, ApiClient apiClient, Activity activity, double lat, double lng) {
        apiClient.super(activity);
        this.settings = settingsFragment;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public void onSuccess(JSONObject jsonObj) {
        Toast.makeText(
                activity,
                activity.getString(R.string.geofence_location_updated),
                Toast.LENGTH_SHORT
        ).show();
        GeofenceLocationSettingsActivity.GeofenceSettings.setLatitude(settings, lat);
        GeofenceLocationSettingsActivity.GeofenceSettings.setLongitude(settings, lng);
    }
}
