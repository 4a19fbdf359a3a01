/*
 * Turns the desk's unread-count reply into a status-bar notification. A NotificationHelper is a
 * Handler given to a desk request: handleMessage reads "count" from the result map, posts the
 * notification through show when it is positive, then calls the poller's scheduleNext. cancel
 * removes the same notification by its fixed id.
 */
package app.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.helpshift.HSConversation;
import com.helpshift.HSService;
import com.velnedex.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Posts the support notification ("N new messages") from the count the desk sends, then lets the
 * poller plan its next round.
 */
public class NotificationHelper extends Handler {
    /**
     * One fixed id for show and cancel, so a new count replaces the shown notification instead of
     * adding a second one.
     */
    public static final int NOTIFICATION_ID = 0x4853;
    public static final String CHANNEL_ID = "support";

    public final Service service;
    public final HSService poller;

    public NotificationHelper(Service service, HSService poller) {
        this.service = service;
        this.poller = poller;
    }

    public static Handler createHandler(Service service, HSService poller) {
        return new NotificationHelper(service, poller);
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj is DeskRequest's result map; "response" is missing when the reply held no JSON
        // object, and optInt gives 0 for a missing "count".
        JSONObject response = (JSONObject) ((HashMap) msg.obj).get("response");
        int count = response == null ? 0 : response.optInt("count");
        // Zero or negative counts post nothing and leave any notification already shown as it is.
        if (count > 0) {
            show(service, count);
        }
        // Runs whatever the count was, so polling goes on after empty or failed replies.
        if (poller != null) {
            poller.scheduleNext();
        }
    }

    public static void show(Context context, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating one with an id that already exists keeps
        // a single channel, so repeating it on every call adds none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.hs__notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, HSConversation.class);
        // The context here can be a Service, and starting an activity from outside an activity
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT reuses the one PendingIntent for request code 0 instead of making a
        // new one per post.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // count goes to getQuantityString twice, once to choose the plural form and once as the
        // format argument, so 1 and 5 can get different wordings; setAutoCancel removes the
        // notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.hs__notification_icon)
                .setContentTitle(context.getResources().getQuantityString(R.plurals.hs__notification_content_title, count, count))
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancel(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
