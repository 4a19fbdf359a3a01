/*
 * Keeps the device's geofences for the app's locations in step with the Play services location
 * APIs and the server. registerGeofences fills the shared instance's geofences list from the App's
 * geo-armed locations and connects the GoogleApiClient. onConnected then either registers that
 * list with a PendingIntent to GeofenceIntentService, or, when the list is empty, takes the last
 * known location, or asks LocationUpdater for a new one, and runs checkGeofences. checkGeofences
 * weighs distance and WiFi match for each location against the App's at-location state and sends
 * home or away transitions through postTransition, which starts one request at a time and retries
 * the others with growing delays.
 */
package com.velnedex.geofence;

import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import app.ui.ApiClient;
import app.ui.AppUtils;
import app.geofence.GeofencePostCallback;
import app.geofence.GeofencePostRunnable;
import app.geofence.GeofenceRecheckRunnable;
import app.geofence.LocationUpdater;

import c.c.a.l;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofencingRequest;
import com.velnedex.App;
import com.velnedex.LocationActivity;
import com.velnedex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class Geofencing implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<Result> {
    /**
     * Static and incremented on every notify, so each notification gets a new id and none replaces
     * an earlier one.
     */
    public static int notificationId = 1;
    /**
     * Most recent fix seen; checkGeofences falls back to it when called with null.
     */
    public Location lastLocation;
    public final String className = Geofencing.class.getCanonicalName();
    /**
     * Delay in seconds for transition retries; multiplied by 1.4 before each retry and reset to 8
     * once it reaches 300.
     */
    public long reportBackoff = 8;
    /**
     * Delay in seconds between WiFi rechecks of an away transition, grown by 1.5 per attempt and
     * shared by all locations.
     */
    public long recheckBackoff = 8;
    /**
     * Set after the first give-up notification, so later give-ups stay silent while it is true.
     */
    public boolean errorNotified = false;
    /**
     * Set by postTransition when it starts a request; while true, further transitions are deferred
     * through reportTransition instead of being sent.
     */
    public boolean requestPending = false;
    public Context appContext;
    public PendingIntent geofencePendingIntent;
    /**
     * Fences queued by registerGeofences for the next connect; onConnected sends and clears them,
     * and an empty list means the connect is for a location check.
     */
    public ArrayList<Geofence> geofences;
    public GoogleApiClient apiClient;

    /**
     * Only builds the client; nothing connects until connect is called, and every connection
     * callback lands on this object.
     */
    public Geofencing(Context context) {
        appContext = context;
        geofencePendingIntent = null;
        geofences = new ArrayList<>();
        GoogleApiClient.Builder b = new GoogleApiClient.Builder(context);
        b.addApi(LocationServices.API);

        b.addConnectionCallbacks(this);
        b.addOnConnectionFailedListener(this);
        apiClient = b.build();
    }

    /**
     * Notifies when the preference is "all" (the default), or "arm_only" with wifiOnly true; any
     * other value stays silent. A preference stored as a non-string throws ClassCastException,
     * which is handed to l.a.
     */
    public static void notifyIfEnabled(Geofencing g, String message, long locId, boolean wifiOnly) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(g.appContext.getApplicationContext());
        try {
            String val = prefs.getString("profile_notify_local_geo", "all");
            if (TextUtils.equals(val, "all") ||
                    (TextUtils.equals(val, "arm_only") && wifiOnly)) {
                g.sendPushNotification(message, locId, 0, false);
            }
        } catch (ClassCastException e) {
            l.a(e);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (geofences.isEmpty()) {
            // Disconnects at once, since this branch needs only the last fix and not a live
            // client.
            apiClient.disconnect();

            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(appContext.getApplicationContext());
            long age = 0;
            if (lastLocation == null) {
                Log.w("Location", "No last location - location services off?");
                return;
            } else if (lastLocation != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Age in ms from the monotonic clock; e.g. a fix taken 5,000,000,000 ns
                    // earlier gives 5000. Older platforms use wall-clock time instead.
                    age = (SystemClock.elapsedRealtimeNanos() - lastLocation.getElapsedRealtimeNanos()) / 1000000;
                } else {
                    age = System.currentTimeMillis() - lastLocation.getTime();
                }
            }
            Log.i("Location", "onConnected last location " + lastLocation + " age " + age + "ms");
            // With filtering off, a fix under 3 minutes (180000 ms) old is checked as is;
            // otherwise a fix is used only if its accuracy is under 100 m and it is under 20 s
            // old, and anything worse starts a LocationUpdater. E.g. a 30 s old fix with 50 m
            // accuracy fails the age test, so a new fix is requested.
            if (!prefs.getBoolean("global_geofence_filtering", true)
                    && age < 3 * 60 * 1000) {
                Log.i("HB", "Geofence filtering is off, returning last location");

                checkGeofences(lastLocation);
                return;
            } else if (lastLocation.getAccuracy() >= 100 || age >= 20 * 1000) {
                // Get a location fix
                new LocationUpdater(appContext);
            } else {
                checkGeofences(lastLocation);
                return;
            }
        } else {
            // Without fine location permission the pending fences stay in the list and the client
            // disconnects, so a later connect can register them.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)

                    != PackageManager.PERMISSION_GRANTED) {
                apiClient.disconnect();
                return;
            }

            // Throws if every entry was null, so callers connect only when the list is non-empty.
            // Initial trigger 3 means the fences fire on enter and exit, including when the device
            // is already inside at registration.
            GeofencingRequest request = new GeofencingRequest.Builder().setInitialTrigger(3)
                    .addGeofences(this.geofences).build();
            // The PendingIntent is made once and reused, so every registration from this object
            // targets the same GeofenceIntentService intent.
            if (geofencePendingIntent == null) {
                Intent intent = new Intent(appContext, GeofenceIntentService.class);
                geofencePendingIntent = PendingIntent.getService(appContext, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            }

            // The outcome arrives in onResult, which records it in the geofence_error preference.
            LocationServices.GeofencingApi.addGeofences(apiClient, request, geofencePendingIntent).setResultCallback(this);

            // Clearing means the next registerGeofences builds the list afresh instead of
            // appending to fences already sent.
            geofences.clear();
            apiClient.disconnect();
        }
    }

    /**
     * Uses the argument, else the cached fix; with neither it only re-registers fences and
     * returns. A non-null argument replaces the cache.
     */
    public void checkGeofences(Location lastLocation) {
        if (lastLocation == null) {
            if (this.lastLocation == null) {
                Log.e("Location", "No last location, giving up for now!");

                registerGeofences(appContext, null);

                return;
            } else {
                lastLocation = this.lastLocation;
            }
        } else {
            this.lastLocation = lastLocation;
        }

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(appContext.getApplicationContext());
        boolean skipGeofence;
        // Location.distanceBetween writes the metres between the two points into distances[0]; the
        // array is reused for every location.
        float[] distances = new float[1];
        for (long locId : ((App) appContext.getApplicationContext()).getLocationIds()) {

            // Null for missing locations, locations not armed by geo, or locations the user
            // disabled, so those are skipped.
            JSONObject location = getGeoLocation(appContext, locId);

            if (location == null) {
                continue;
            }

            skipGeofence = false;
            // WiFi confirmation is on unless the per-location preference turns it off.
            boolean checkWifi = prefs.getBoolean("loc_" + locId + "_geo_use_wifi", true);
            Boolean ssidMatch = ScanResultsHelper.matchesLocation(appContext, locId);

            // A null match means WiFi could not be judged; forcing checkWifi false also keeps the
            // later checkWifi && ssidMatch from unboxing null, because && stops at the first
            // false.
            if (ssidMatch == null) {
                checkWifi = false;
            }
            if (location.has("latitude") && location.has("longitude")) {
                Location.distanceBetween(location.optDouble("latitude"), location.optDouble("longitude"),
                        lastLocation.getLatitude(), lastLocation.getLongitude(), distances);
                // Null when the App has no state for this location; leaving then treats it like
                // being here.
                Boolean atLocation = ((App) appContext.getApplicationContext()).isAtLocation(locId);

                float accuracy;
                try {
                    // The radius is derived from geo_size just as registerGeofences sizes the
                    // fence; 150 is used if that throws ClassCastException.
                    accuracy = AppUtils.getImageSizeForLevel(location.optString("geo_size", "1"));

                } catch (ClassCastException e) {
                    l.a(e);
                    accuracy = 150.0f;
                }
                // Inside the radius: post "home" unless the App already marks this location as
                // here, so arriving is reported once per change of state.
                if (distances[0] < accuracy) {
                    if (atLocation != null && atLocation) {
                        continue;
                    }
                    Log.i("Location",
                            "Here at geoloc " + locId + " - distance: " + distances[0]);

                    postTransition(appContext, location, locId, "home");

                } else if (distances[0] >= accuracy) {
                    // Outside the radius with state here or unknown, this is a candidate away
                    // transition.
                    if (atLocation == null || atLocation) {

                        if (checkWifi && ssidMatch) {
                            // new Handler() binds to the calling thread's Looper, so this path
                            // must run on a thread that has one.
                            Handler handler = new Handler();

                            Runnable runnable = new GeofenceRecheckRunnable(this);
                            // Starting from 8, rechecks are scheduled after 12, 18 and 27 s; the
                            // fourth try computes round(40.5) = 41, resets to 8 and schedules
                            // nothing.
                            recheckBackoff = Math.round(recheckBackoff * 1.5);
                            if (recheckBackoff >= 41) {
                                recheckBackoff = 8;
                            } else {
                                handler.postDelayed(runnable, recheckBackoff * 1000);
                                skipGeofence = true;
                            }

                            // Both paths skip the away post, so leaving is never reported while
                            // the device is still on this location's WiFi.
                            if (skipGeofence) {
                                // Still connected to the same WiFi, recheck later
                                continue;
                            } else {
                                Log.w("Location", "Giving up on away transition, still " +
                                        "here at locId " + locId);
                                continue;
                            }


                        }
                        Log.i("Location",
                                "Away from geoloc " + locId + " - distance: " + distances[0]);

                        postTransition(appContext, location, locId, "away");
                    } else {
                        // Outside the fence but still on the location's WiFi
                        if (checkWifi && ssidMatch) {
                            postTransition(appContext, location, locId, "home");
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onResult(Result result) {
        // Cast to Status, the result type of the addGeofences call that registers this callback; a
        // failed registration sets geofence_error true and a success clears it.
        Status status = (Status) result;
        PreferenceManager.getDefaultSharedPreferences(appContext.getApplicationContext()).edit()
                .putBoolean("geofence_error", !status.isSuccess()).apply();
    }

    /**
     * One accurate fix from LocationUpdater: the fences are checked against it.
     */
    public void onLocation(Location location) {
        checkGeofences(location);
    }

    /**
     * Queues one fence per geo-armed location with coordinates into the App's shared Geofencing,
     * then connects so onConnected sends them. With an activity lacking fine location permission
     * it asks for it and returns with the fences still queued; without an activity it connects and
     * leaves the permission check to onConnected.
     */
    public static void registerGeofences(Context context, Activity activity) {

        ArrayList<Long> locs = ((App) context.getApplicationContext()).getLocationIds();
        Geofencing geofencing = ((App) context.getApplicationContext()).getGeofencing();

        int minRadius = 3;
        for (long locId : locs) {
            JSONObject location = ((App) context.getApplicationContext()).getLocation(locId);

            if (location.optString("arm_type").equals("geo") && location.has("latitude") && location.has("longitude")) {
                // geo_size must be an integer string here, or Integer.valueOf throws
                // NumberFormatException.
                int geoSize = Integer.valueOf(location.optString("geo_size"));
                double latitude = location.optDouble("latitude");
                double longitude = location.optDouble("longitude");
                String size = location.optString("geo_size");
                ArrayList<Geofence> fences = geofencing.geofences;
                // The request id is the location id as text, so each fence is keyed by its
                // location.
                String requestId = Long.toString(locId);
                float radius = AppUtils.getImageSizeForLevel(size);
                fences.add(new Geofence.Builder().setRequestId(requestId).setTransitionTypes(3)
                        .setCircularRegion(latitude, longitude, radius).setExpirationDuration(Geofence.NEVER_EXPIRE).build());
                if (geoSize < minRadius) {
                    minRadius = geoSize;
                }
            }
        }
        // With nothing queued no connect happens, so onConnected's registration branch never gets
        // an empty list from here.
        if (!geofencing.geofences.isEmpty()) {
            if (activity != null && !activity.isFinishing()) {
                if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)

                        != PackageManager.PERMISSION_GRANTED) {
                    android.support.v4.app.ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            0);
                    return;

                }
            }

            geofencing.apiClient.connect();

        }
    }

    /**
     * Error notifications show even when push notifications are off; others obey
     * profile_notify_push. A non-zero locId opens LocationActivity for that location and event
     * over its parent stack, while zero opens the main activity.
     */
    public final void sendPushNotification(String message, long locId, long evId, boolean error) {
        NotificationManager mNotificationManager =
                (NotificationManager) appContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        int icon;
        PendingIntent resultPendingIntent;
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(appContext.getApplicationContext());
        if (!error && !prefs.getBoolean("profile_notify_push", true)) {
            Log.i("Location", "Push notifications are disabled");
            return;
        }

        if (locId != 0) {
            Intent resultIntent = new Intent(appContext, LocationActivity.class);
            resultIntent.putExtra("locId", locId);
            resultIntent.putExtra("evId", evId);
            TaskStackBuilder stackBuilder
                    = TaskStackBuilder.create(appContext);
            stackBuilder.addParentStack(new ComponentName(appContext, LocationActivity.class));
            stackBuilder.addNextIntent(resultIntent);

            // Get the PendingIntent containing the entire back stack
            resultPendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent resultIntent = new Intent(appContext, App.mainActivityClass);
            resultPendingIntent = PendingIntent.getActivity(appContext, 0, resultIntent, PendingIntent
                    .FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        Uri notificationSound = null;

        // A stored ringtone URI is used as is; with none set the system default notification sound
        // plays.
        String sound = prefs.getString("profile_push_ringtone", null);
        if (sound == null) {
            notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else {
            notificationSound = Uri.parse(sound);
        }
        if (error) {
            icon = R.drawable.ic_warning_notification;
        } else {
            icon = R.drawable.ic_velnedex_notification;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "default");
        builder.setSmallIcon(icon);

        builder.setContentTitle(appContext.getString(R.string.app_name));
        NotificationCompat.BigTextStyle style =
                new NotificationCompat.BigTextStyle();
        style.bigText(message);
        builder.setStyle(style);
        builder.setContentText(message);
        builder.setSound(notificationSound);

        builder.setTicker(message);

        builder.setAutoCancel(true);

        int defaults;
        // 6 and 4 differ only in the bit 2 added when the vibrate preference is on, so that bit is
        // the one default this preference toggles.
        if (prefs.getBoolean("profile_push_vibrate", true)) {
            defaults = 6;
        } else {
            defaults = 4;
        }

        builder.setDefaults(defaults);
        builder.setContentIntent(resultPendingIntent);

        mNotificationManager.notify(
                notificationId++,
                builder.build());
    }

    /**
     * Returns the location only when it exists, is armed by geo and its geoenabled_self preference
     * is not false; an absent key counts as enabled.
     */
    public static JSONObject getGeoLocation(Context context, long locId) {
        JSONObject l = ((App) context.getApplicationContext()).getLocation(locId);
        if (l == null) {
            Log.w("Location", "Location " + locId + " doesn't exist? ");
            return null;
        }
        if (!TextUtils.equals(l.optString("arm_type"), "geo")) {
            return null;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());

        String geoEnabledKey = "loc_" + locId + "_geoenabled_self";
        if (prefs.contains(geoEnabledKey)) {
            if (!prefs.getBoolean(geoEnabledKey, true)) {
                // User opted out of geofencing at this location
                return null;
            }
        }
        return l;
    }


    @Override
    public void onConnectionSuspended(int cause) {
        // Only logs; queued fences stay in the list until a later connect.
        Log.e(className, "Connection suspended " + cause);

    }

    /**
     * Retries a transition after a growing delay. From 8 the delays run 11, 15, 21, 29, 41, 57,
     * 80, 112, 157 and 220 s; the next call computes 308, which reaches 300, so it logs, resets to
     * 8 and drops the transition.
     */
    public final void reportTransition(Context context, JSONObject location, long locId, String transition) {
        Handler handler = new Handler();

        Runnable runnable = new GeofencePostRunnable(this, context, location, locId, transition);
        reportBackoff = Math.round(reportBackoff * 1.4);
        if (reportBackoff >= 300) {
            Log.e("Location", "Unable to report a geofence transition, locId = " + locId);
            // Only the first give-up raises a warning notification; this class never clears
            // errorNotified afterwards.
            if (!errorNotified) {
                sendPushNotification(context.getString(R.string.geofence_post_error), locId, 0, true);
                errorNotified = true;
            }
            reportBackoff = 8;
        } else {
            handler.postDelayed(runnable, reportBackoff * 1000);
        }
    }

    public static class LocationProviderChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
                // Make an effort to (de)register any geofence locations
                Log.i("Geo", "Location Providers changed");
                // Any provider change re-runs registration, which queues every geo fence again.
                registerGeofences(context, null);

            }
        }
    }

    public static class BootCompleteReceiver extends android.support.v4.content.WakefulBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After boot, fences are queued and registered again from the App's stored locations.
            registerGeofences(context, null);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failure is only logged, so queued fences stay until a later successful connect.
        Log.e(className, "Connection failed: " + connectionResult);
    }

    /**
     * Only one request is started while requestPending is set; others go through
     * reportTransition's delayed retry. The request path is location/<locId>/<transition>, e.g.
     * location/42/away, and GeofencePostCallback receives this object, the client and the context
     * along with the transition.
     */
    public final void postTransition(Context context, JSONObject location, long locId, String transition) {
        final ApiClient client = ((App) context.getApplicationContext()).getApiClient();

        final boolean notify;
        if (TextUtils.equals(transition, "home")) {
            notify = false;
        } else {
            notify = false;
        }

        if (requestPending) {
            reportTransition(context, location, locId, transition);
            return;
        }
        requestPending = true;
        client.request("location/" + locId + "/" + transition, null,
                new GeofencePostCallback(this, Objects.requireNonNull(client), null, locId, transition,
                        context, location));
    }


}
