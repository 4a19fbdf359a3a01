/*
 * Each message decides whether the service keeps polling for notifications. While shouldPoll
 * holds, it marks the service as polling, resets the shared instance's interval only when polling
 * was off, and fetches notifications with a NotificationHelper handler. Otherwise it clears the
 * flag and stops the service.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import com.helpshift.HSService;

import app.reminder.NotificationHelper;

public class ServiceHandler extends Handler {
    public final HSService service;

    public ServiceHandler(HSService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        if (HSService.shouldPoll(this.service)) {
            if (!HSService.isPolling(this.service) && HSService.instance != null) {
                HSService.instance.resetInterval();
            }

            HSService.setPolling(this.service, true);
            Handler handler = NotificationHelper.createHandler(this.service, HSService.instance);
            HSService.getStorage(this.service).fetchNotifications(handler, new Handler());
        } else {
            HSService.setPolling(this.service, false);
            this.service.stopSelf();
        }

    }
}
