/*
 * Holds a GeofenceStatusListener reference and defines no behaviour of its own.
 */
package app.ui;

public class GeofenceListenerAdapter {
    public final GeofenceStatusListener listener;
    public GeofenceListenerAdapter(GeofenceStatusListener listener) {
        this.listener = listener;
    }
}
