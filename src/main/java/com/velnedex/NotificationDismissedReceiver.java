/*
 * When a broadcast carries a MessagingService.NotificationType under "notificationId", the
 * receiver resets that type's entry in MessagingService.notificationStates to 0.
 */
package com.velnedex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationDismissedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MessagingService.NotificationType id = (MessagingService.NotificationType)intent.getSerializableExtra("notificationId");
        MessagingService.notificationStates.put(id, 0);
    }
}
