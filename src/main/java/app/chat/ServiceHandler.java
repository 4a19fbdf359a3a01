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
        // When the flag checked here is false, the service marks itself stopped and calls
        // stopSelf.
        if (HSService.a(this.service)) {
            // The interval is reset only on the first run after a stop, and only when the static
            // instance exists.
            if (!HSService.b(this.service) && HSService.a != null) {
                HSService.a.resetInterval();
            }

            HSService.a(this.service, true);
            Handler handler = NotificationHelper.createHandler(this.service, HSService.a);
            HSService.c(this.service).fetchNotifications(handler, new Handler());
        } else {
            HSService.a(this.service, false);
            this.service.stopSelf();
        }

    }
}
