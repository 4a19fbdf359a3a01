package com.velnedex;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import app.ui.ApiClient;
import app.ui.DisarmResponseHandler;
import app.ui.SnoozeCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Disarms or snoozes a location without showing a screen, from a notification's action. Extras:
 * "locId", "action" ("disarm" or "snooze") and, optionally, "notificationId" (the notification
 * to take down). A snooze lasts the location's "snooze_duration" setting (default an hour).
 */
public class LocationQuickActionActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long locId = getIntent().getLongExtra("locId", 0);
        String action = getIntent().getStringExtra("action");
        if (getIntent().hasExtra("notificationId")) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(getIntent().getIntExtra("notificationId", 0));
        }
        ApiClient api = ((App) getApplication()).getApiClient();
        if (!api.isLoggedIn()) {
            finish();
            return;
        }
        if (TextUtils.equals(action, "disarm")) {
            api.post("location/" + locId + "/disarm", null, new DisarmResponseHandler(this, api, this));
        } else if (TextUtils.equals(action, "snooze")) {
            JSONObject params = new JSONObject();
            try {
                params.put("duration", Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("loc_" + locId + "_snooze_duration", "3600")));
            } catch (JSONException e) {
                Log.e("HB", e.toString());
                finish();
                return;
            }
            api.post("location/" + locId + "/snooze", params, new SnoozeCallback(this, api, this));
        }
        finish();
    }
}
