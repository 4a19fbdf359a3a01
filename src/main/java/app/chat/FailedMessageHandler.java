/*
 * Retries the manager's failed messages on every message received, then broadcasts the
 * com.helpshift.failedMessageRequest intent from the manager's context.
 */
package app.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class FailedMessageHandler extends Handler {
    public final ConversationManager manager;

    @Override
    public void handleMessage(Message msg) {
        // The retry call runs first, so the broadcast goes out only after it returns.
        this.manager.retryFailedMessages();
        Intent intent = new Intent("com.helpshift.failedMessageRequest");
        this.manager.context.sendBroadcast(intent);
    }

    public FailedMessageHandler(ConversationManager conversationManager) {
        super();
        this.manager = conversationManager;
    }
}
