/*
 * Keeps a reference to its owning geofence settings object; the class defines no methods of its
 * own.
 */
package app.ui;

import com.velnedex.GeofenceLocationSettingsActivity;

public class GeofenceStatusListener {
    public final GeofenceLocationSettingsActivity.GeofenceSettings parent;

    public GeofenceStatusListener(GeofenceLocationSettingsActivity.GeofenceSettings geofenceSettings) {
        this.parent = geofenceSettings;
    }
}
