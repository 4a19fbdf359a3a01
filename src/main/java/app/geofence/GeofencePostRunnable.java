/*
 * Defers a geofence transition post: it captures the context, post data, trigger time and
 * transition, and when run passes them unchanged to postTransition on the given Geofencing object.
 */
package app.geofence;

import android.content.Context;

import com.velnedex.geofence.Geofencing;

import org.json.JSONObject;

public class GeofencePostRunnable implements Runnable {
    public final Geofencing geofencing;
    public final Context context;
    public final JSONObject postData;
    public final long time;
    public final String transition;

    public GeofencePostRunnable(Geofencing geofencingRegistry, Context appCtx,
                                JSONObject postData, long time, String transition) {
        this.geofencing = geofencingRegistry;
        this.context = appCtx;
        this.postData = postData;
        this.time = time;
        this.transition = transition;
    }

    @Override
    public void run() {
        geofencing.postTransition(context, postData, time, transition);
    }
}
