package com.velnedex;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.ui.ApiClient;

import com.velnedex.stub.Analytics;

import java.util.Iterator;
import java.util.Locale;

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
    public static String[] locationStringKeys = {"street", "unit", "city", "state", "emergency"};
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
            return new JSONObject(getPrefs().getString("user", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Replaces the stored user with the server's copy.
     */
    public void setUser(JSONObject user) {
        getPrefs().edit()
                .putString("user", user.toString())
                .putLong("profile_id", user.optLong("id"))
                .apply();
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
        JSONObject user = getUserProfile();
        try {
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                user.put(key, fields.get(key));
            }
        } catch (JSONException e) {
            return;
        }
        setUser(user);
    }

    public void applySettings(JSONObject user) {
        updateUser(user);
    }

    public void clearNotifications() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        MessagingService.notificationStates.clear();
    }

    /**
     * Events are not cached between screens, so there is nothing to drop.
     */
    public void clearCachedTimeline() {
    }

    /**
     * Mirrors the user's avatar and notification settings into the "profile_*" preferences the
     * settings screen and the push notifications read (a key the user lacks is left as it is).
     */
    public void storeProfilePrefs(JSONObject user) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("profile_avatar", user.optString("avatar"));
        for (String key : new String[] {"notify_email", "notify_sms", "notify_push"}) {
            if (user.has(key)) {
                editor.putBoolean("profile_" + key, user.optBoolean(key));
            }
        }
        if (user.has("notify_local_geo")) {
            editor.putString("profile_notify_local_geo", user.optString("notify_local_geo"));
        }
        editor.apply();
    }
}
