package app.geofence;

import com.velnedex.geofence.Geofencing;

/**
 * Runs the API client's login requirement when geofencing stops.
 */
public class GeofenceStopRunnable implements Runnable {
    public final Geofencing geofencing;

    public GeofenceStopRunnable(Geofencing geofencingRegistry) {
        this.geofencing = geofencingRegistry;
    }

    public void run() {
        geofencing.apiClient.requireLogin();
    }
}
