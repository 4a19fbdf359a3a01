package com.velnedex;

import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.ui.ApiClient;
import app.ui.AppUtils;
import app.ui.PushTokenCallback;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives push messages and token changes. A new token is sent to the server ("user/push") and
 * kept once accepted; each message is shown as the notification of its type, whose id is the
 * type's ordinal, so messages of one type stack into one notification with a count. A
 * location's notification carries the quick actions of LocationQuickActionActivity.
 */
public class MessagingService extends FirebaseMessagingService {

    /**
     * The kinds of pushed message, from the message's "type" field; anything else is OTHER.
     */
    public enum NotificationType {
        MOTION, ALARM, ARM, DISARM, OTHER
    }

    /**
     * How many messages each shown notification holds; NotificationDismissedReceiver sets a
     * count back to 0 when its notification is swiped away.
     */
    public static Map<NotificationType, Integer> notificationStates = new HashMap<>();

    /**
     * Keeps the token the server accepted under "push_token".
     */
    public static void saveToken(Context context, String token) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .edit()
                .putString("push_token", token)
                .apply();
    }

    public static void storeToken(MessagingService service, String token) {
        saveToken(service, token);
    }

    /**
     * Sends the new token with the same body as after sign-in; signed out, it is left for the
     * next sign-in to send.
     */
    @Override
    public void onNewToken(String token) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (prefs.getLong("profile_id", 0) == 0) {
            return;
        }
        ApiClient apiClient = ((App) getApplication()).getApiClient();
        JSONObject body = new JSONObject();
        try {
            body.put("type", "android");
            body.put("token", token);
            body.put("app", "com.velnedex");
        } catch (JSONException e) {
            Log.e("Messaging", e.toString());
            return;
        }
        apiClient.post("user/push", body, new PushTokenCallback(this, apiClient, null, token));
    }

    /**
     * Shows the message unless push notifications are switched off ("profile_notify_push"). The
     * data carries "type", "message" and optionally "loc_id"/"ev_id"; with a location the
     * notification opens it, else the main screen.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (!prefs.getBoolean("profile_notify_push", true)) {
            return;
        }
        NotificationType type = getType(data.get("type"));
        String message = data.get("message");
        long locId = parseId(data.get("loc_id"));
        long evId = parseId(data.get("ev_id"));

        Integer shown = notificationStates.get(type);
        int count = (shown == null ? 0 : shown) + 1;
        notificationStates.put(type, count);

        PendingIntent contentIntent;
        if (locId != 0) {
            Intent intent = new Intent(this, LocationActivity.class);
            intent.putExtra("locId", locId);
            intent.putExtra("evId", evId);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(new ComponentName(this, LocationActivity.class));
            stackBuilder.addNextIntent(intent);
            contentIntent = stackBuilder.getPendingIntent(type.ordinal(),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(this, type.ordinal(),
                    new Intent(this, App.mainActivityClass),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        Intent dismissed = new Intent(this, NotificationDismissedReceiver.class);
        dismissed.putExtra("notificationId", type);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(this, type.ordinal(), dismissed,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default");
        builder.setSmallIcon(type == NotificationType.ALARM
                ? R.drawable.ic_warning_notification : R.drawable.ic_velnedex_notification);
        builder.setContentTitle(count > 1
                ? getResources().getQuantityString(R.plurals.new_notifications, count, count)
                : getString(R.string.app_name));
        builder.setContentText(message);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setTicker(message);
        builder.setNumber(count);
        builder.setSound(AppUtils.getProfilePushRingtone(this));
        // Lights always; vibration only while "profile_push_vibrate" is on.
        builder.setDefaults(prefs.getBoolean("profile_push_vibrate", true) ? 6 : 4);
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        builder.setDeleteIntent(deleteIntent);
        // A location's notification disarms it, or snoozes it unless its snooze setting says never.
        if (locId != 0) {
            builder.addAction(0, getString(R.string.action_disarm), quickAction(locId, "disarm", type));
            if (!"never".equals(prefs.getString("loc_" + locId + "_snooze_option", "prompt"))) {
                builder.addAction(0, getString(R.string.action_snooze), quickAction(locId, "snooze", type));
            }
        }

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(type.ordinal(), builder.build());
    }

    /**
     * Has LocationQuickActionActivity do the action for the location and take the notification
     * down.
     */
    public PendingIntent quickAction(long locId, String action, NotificationType type) {
        Intent intent = new Intent(this, LocationQuickActionActivity.class).setAction(action)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("locId", locId)
                .putExtra("action", action)
                .putExtra("notificationId", type.ordinal());
        return PendingIntent.getActivity(this, type.ordinal(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static NotificationType getType(String type) {
        if (type != null) {
            for (NotificationType t : NotificationType.values()) {
                if (t.name().equals(type.toUpperCase(Locale.US))) {
                    return t;
                }
            }
        }
        return NotificationType.OTHER;
    }

    public static long parseId(String id) {
        try {
            return id == null ? 0 : Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
