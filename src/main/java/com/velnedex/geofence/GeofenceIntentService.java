package com.velnedex.geofence;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import c.f.a.b.i.a_2;
import c.f.a.b.i.c_2;

import com.velnedex.App;

import java.util.ArrayList;
import java.util.List;

public class GeofenceIntentService extends IntentService {

    public GeofenceIntentService() { super("GeofenceIntentService"); }

    public final String	tag	= GeofenceIntentService.class.getCanonicalName();

    @Override
    public void onHandleIntent(Intent intent) {
        c_2 event = c_2.a(intent);
        // An error code of -1 means the event has no error
        if (event.a == -1) {
            int transitionType = event.b;
            String transitionTypeString;
            switch (transitionType) {
                case 1:
                    transitionTypeString = "Geofence Entered";
                    break;
                case 2:
                    transitionTypeString = "Geofence Exit";
                    break;
                default:
                    transitionTypeString = "Geofence Unknown";
                    break;
            }

            List<a_2> triggeringGeofences = c_2.a(intent).c;
            List<String> triggeringGeofenceIds = new ArrayList<>();
            for (a_2 geofence : triggeringGeofences) {
                triggeringGeofenceIds.add(geofence.o());
            }
            String details = "GEO trigger " + transitionTypeString + " : " + TextUtils.join(", ", triggeringGeofenceIds);

            App app = ((App) getApplication());
            app.getGeofencing().listener.onTrigger();
        }
    }

}
