package app.geofence;

import com.velnedex.geofence.Geofencing;

/**
 * Reconnects the location client so the fences are checked again with a fresh last location.
 */
public class GeofenceRecheckRunnable implements Runnable {
    public final Geofencing geofencing;

    public GeofenceRecheckRunnable(Geofencing geofencingRegistry) {
        this.geofencing = geofencingRegistry;
    }

    public void run() {
        // Only connects; the fences are checked again once the connection is made.
        geofencing.apiClient.connect();
    }
}
