package app.ui;

/**
 * Holds the geofence status listener.
 */
public class GeofenceListenerAdapter implements c.f.a.b.j.b_2.b_3 {
    public final GeofenceStatusListener listener;
    public GeofenceListenerAdapter(GeofenceStatusListener listener) {
        this.listener = listener;
    }
}
