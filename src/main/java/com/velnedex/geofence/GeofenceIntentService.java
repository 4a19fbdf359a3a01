/*
 * Receives geofence transition intents from Google Play services on the IntentService worker
 * thread. When the event has no error, it labels the transition and collects the triggering
 * geofence request ids into a summary. It then asks the application's geofencing object to
 * re-check the geofences against the location that triggered the event.
 */
package com.velnedex.geofence;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import com.velnedex.App;

import java.util.ArrayList;
import java.util.List;

public class GeofenceIntentService extends IntentService {

    /**
     * The name given to the superclass names the background worker thread that runs onHandleIntent
     * for one intent at a time.
     */
    public GeofenceIntentService() { super("GeofenceIntentService"); }

    public final String	tag	= GeofenceIntentService.class.getCanonicalName();

    @Override
    public void onHandleIntent(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // An error code of -1 means the event has no error
        if (event.getErrorCode() == -1) {
            int transitionType = event.getGeofenceTransition();
            String transitionTypeString;
            // Only enter and exit get their own label; any other transition, such as dwell, takes
            // the unknown label.
            switch (transitionType) {
                case Geofence.GEOFENCE_TRANSITION_ENTER:
                    transitionTypeString = "Geofence Entered";
                    break;
                case Geofence.GEOFENCE_TRANSITION_EXIT:
                    transitionTypeString = "Geofence Exit";
                    break;
                default:
                    transitionTypeString = "Geofence Unknown";
                    break;
            }

            List<Geofence> triggeringGeofences = GeofencingEvent.fromIntent(intent).getTriggeringGeofences();
            List<String> triggeringGeofenceIds = new ArrayList<>();
            for (Geofence geofence : triggeringGeofences) {
                triggeringGeofenceIds.add(geofence.getRequestId());
            }
            String details = "GEO trigger " + transitionTypeString + " : " + TextUtils.join(", ", triggeringGeofenceIds);

            App app = ((App) getApplication());
            // The re-check uses the triggering location, not the transition type worked out above.
            app.getGeofencing().checkGeofences(event.getTriggeringLocation());
        }
    }

}
