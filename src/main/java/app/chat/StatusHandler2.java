/*
 * Handles a failed request for a ChatController by reading the integer "status" from msg.obj's
 * map, showing the matching error toast on the root view, and turning off the loading state.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import app.reminder.ToastHelper;

import java.util.HashMap;

public class StatusHandler2 extends Handler {
    public final ChatController host;

    public StatusHandler2(ChatController host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        HashMap status = (HashMap) msg.obj;
        Integer errorStatusCode = (Integer) status.get("status");

        ToastHelper.showErrorToast(errorStatusCode, null, ChatController.getRootView(host));
        ChatController.setLoading(host, false);
    }
}
