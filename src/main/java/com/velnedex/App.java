package com.velnedex;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import app.chat.ActivityTracker;
import app.support.util.CoreUtils;
import app.ui.ApiClient;

import c.i.a.g_2;

import com.velnedex.geofence.Geofencing;
import com.velnedex.stub.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application: it owns the one API client and the analytics client, and keeps the signed-in
 * user in the default preferences (which sign-out clears) with its id under "profile_id".
 */
public class App extends Application {

    public static boolean isPartnerBuild = false;
    public static Class<?> mainActivityClass = CarouselDashboardActivity.class;
    public static boolean localMode = false;
    public static boolean showDeviceAddChoice = false;
    public static String[] locationStringKeys = {"street", "unit", "city", "state", "emergency", "arm_type"};
    public static boolean legacyLoginEnabled = false;
    public static String language = Locale.getDefault().getLanguage();
    public static boolean hideMonitors = false;

    public ApiClient apiClient;
    public Analytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = new Analytics();
        apiClient = new ApiClient(this);
        CoreUtils.appContext = this;
        // Registered during application start, so the tracker sees every activity from the first
        // one on.
        ActivityTracker.instance = new ActivityTracker();
        registerActivityLifecycleCallbacks(ActivityTracker.instance);
        // The channel the pushed and geofence notifications are posted on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("default", getString(R.string.notifications), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public Analytics getTracker() {
        return analytics;
    }

    public SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * The signed-in user as last stored; an empty object when none is. (Not getUser(): the
     * platform's Context has a getUser() of its own.)
     */
    public JSONObject getUserProfile() {
        try {
            // "{}" gives an empty object when nothing is stored. Text that fails to parse also
            // yields an empty object.
            return new JSONObject(getPrefs().getString("user", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Replaces the stored user with the server's copy.
     */
    public void setUser(JSONObject user) {
        // The JSON and its id are written in one edit. optLong gives 0 when "id" is missing or not
        // a number. apply() writes to disk in the background, but reads right after already see
        // the new values.
        getPrefs().edit()
                .putString("user", user.toString())
                .putLong("profile_id", user.optLong("id"))
                .apply();
        // The mirrored keys go in a separate edit, after the main one.
        storeProfilePrefs(user);
    }

    public void setProfile(JSONObject user) {
        setUser(user);
    }

    public void setUserProfile(JSONObject user) {
        setUser(user);
    }

    /**
     * Merges the given fields into the stored user.
     */
    public void updateUser(JSONObject fields) {
        // Starts from the stored copy, so fields not given keep their values.
        JSONObject user = getUserProfile();
        try {
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                user.put(key, fields.get(key));
            }
        } catch (JSONException e) {
            // On failure nothing is written, and the stored user stays as it was.
            return;
        }
        setUser(user);
    }

    public void applySettings(JSONObject user) {
        updateUser(user);
    }

    public void clearNotifications() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Drops the kept notification states along with the shown notifications.
        MessagingService.notificationStates.clear();
    }

    /**
     * Events are not cached between screens, so there is nothing to drop.
     */
    public void clearCachedTimeline() {
    }

    /** Last reported presence per location id: true inside, false away, absent unknown. */
    public final Map<Long, Boolean> presence = new HashMap<>();
    public Geofencing geofencing;
    public g_2 recurly;

    public Boolean getLastState(long locId) {
        // Boxed on purpose: null means unknown, which is not the same as false (away).
        return presence.get(locId);
    }

    public void setLastState(long locId, boolean inside) {
        presence.put(locId, inside);
    }

    public Boolean isAtLocation(long locId) {
        return getLastState(locId);
    }

    public Boolean isReportedInside(long locId) {
        return getLastState(locId);
    }

    /**
     * The one geofencing object; made on first use, as it builds a location-services client.
     */
    public Geofencing getGeofencing() {
        if (geofencing == null) {
            geofencing = new Geofencing(this);
        }
        return geofencing;
    }

    /**
     * Receives one accurate location fix (LocationUpdater) and checks the fences against it.
     */
    public Geofencing getLocationHandler() {
        return getGeofencing();
    }

    /**
     * The card-billing client that tokenises cards.
     */
    public g_2 getRecurly() {
        if (recurly == null) {
            recurly = new g_2();
        }
        return recurly;
    }

    /** Set once the monitor migration screen was opened, so it opens at most once per run. */
    public boolean aylaMigrationShown;

    /** The user's monitors as last loaded, by serial number. */
    public LinkedHashMap<String, JSONObject> aylaDevices = new LinkedHashMap<>();

    /**
     * Keeps a monitor from the monitor list; the migration screen takes the ones without a
     * location from here.
     */
    public void addAylaDevice(JSONObject device) {
        // Keyed by "dsn", so a second monitor with the same dsn replaces the first.
        aylaDevices.put(device.optString("dsn"), device);
    }

    /**
     * Mirrors the user's avatar and notification settings into the "profile_*" preferences the
     * settings screen and the push notifications read (a key the user lacks is left as it is).
     */
    public void storeProfilePrefs(JSONObject user) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // Always written: a user without "avatar" stores an empty string, unlike the keys below,
        // which are left untouched.
        editor.putString("profile_avatar", user.optString("avatar"));
        for (String key : new String[] {"notify_email", "notify_sms", "notify_push"}) {
            if (user.has(key)) {
                // optBoolean gives false unless the value is true or the string "true".
                editor.putBoolean("profile_" + key, user.optBoolean(key));
            }
        }
        if (user.has("notify_local_geo")) {
            editor.putString("profile_notify_local_geo", user.optString("notify_local_geo"));
        }
        editor.apply();
    }

    // ---- the location cache ----

    public final Set<Long> loadedLocationIds = new HashSet<Long>();
    public final Map<String, JSONObject> deviceCache = new HashMap<String, JSONObject>();
    public final Map<String, JSONObject> memberCache = new HashMap<String, JSONObject>();

    /**
     * The cached location with this id, or null when it is unknown. Locations are kept in the
     * default preferences as "location_<id>", so sign-out (which clears them) drops them too.
     */
    public JSONObject getLocation(long id) {
        // Null covers both a location never cached and one dropped by onLocationsLoaded.
        String text = getPrefs().getString("location_" + id, null);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The ids of the cached locations.
     */
    public ArrayList<Long> getLocationIds() {
        ArrayList<Long> ids = new ArrayList<Long>();
        // Scans every key in the default preferences. The settings keys start with "loc_", not
        // "location_", so they are not counted. "location_" followed by a non-number is skipped.
        for (String key : getPrefs().getAll().keySet()) {
            if (key.startsWith("location_")) {
                try {
                    ids.add(Long.parseLong(key.substring("location_".length())));
                } catch (NumberFormatException e) {
                    // not a location entry
                }
            }
        }
        return ids;
    }

    /**
     * A location of the full list: cached, and marked as one that stays (onLocationsLoaded).
     */
    public void addLocation(JSONObject location) {
        // A location without "id" is recorded as 0 and cached as "location_0".
        loadedLocationIds.add(location.optLong("id"));
        updateLocation(location);
    }

    /**
     * Puts the location into the cache by its id, and its settings into the "loc_<id>_<key>"
     * preferences the location settings screen edits.
     */
    public void updateLocation(JSONObject location) {
        long id = location.optLong("id");
        SharedPreferences.Editor editor = getPrefs().edit();
        // The whole JSON is replaced. The per-key preferences below are written only for keys
        // present, so keys missing from this location keep their old values.
        editor.putString("location_" + id, location.toString());
        String prefix = "loc_" + id + "_";
        if (location.has("label")) {
            editor.putString(prefix + "label", location.optString("label"));
        }
        for (String key : locationStringKeys) {
            if (location.has(key)) {
                editor.putString(prefix + key, location.optString(key));
            }
        }
        if (location.has("viewers_enabled")) {
            editor.putBoolean(prefix + "viewers_enabled", location.optBoolean("viewers_enabled"));
        }
        if (location.has("viewers_delay")) {
            editor.putInt(prefix + "viewers_delay", location.optInt("viewers_delay"));
        }
        if (location.has("alarm_auto_capture")) {
            editor.putBoolean(prefix + "alarm_auto_capture", location.optBoolean("alarm_auto_capture"));
        }
        editor.apply();
    }

    /**
     * The reply to a home/away report is the location.
     */
    public void updateFromResponse(JSONObject location) {
        updateLocation(location);
    }

    /**
     * After a full load of the list: locations that were not in it (deleted, or left) leave the
     * cache.
     */
    public void onLocationsLoaded() {
        SharedPreferences.Editor editor = getPrefs().edit();
        // All removals go into one edit and are applied together.
        for (long id : getLocationIds()) {
            if (!loadedLocationIds.contains(id)) {
                // Only the "location_<id>" entry goes, and its "loc_<id>_*" settings stay.
                editor.remove("location_" + id);
            }
        }
        editor.apply();
        // Cleared so the next full load is judged only on its own list. Any location cached with
        // updateLocation alone, and not seen in the last list, is removed then.
        loadedLocationIds.clear();
    }

    public void cacheDevice(JSONObject device, long locId) {
        // Key is "<locId>/<id>", with "dsn" used when there is no "id". For example, location 7
        // with id "abc" gives "7/abc".
        deviceCache.put(locId + "/" + device.optString("id", device.optString("dsn")), device);
    }

    public void cacheMember(long locId, JSONObject member) {
        // For example, location 7 with member 42 gives "7/42". A member without an id goes under
        // "7/0".
        memberCache.put(locId + "/" + member.optLong("id"), member);
    }
}
