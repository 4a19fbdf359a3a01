package app.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Retries failed messages, then broadcasts "com.helpshift.failedMessageRequest" through the
 * manager's context.
 */
public class FailedMessageHandler extends Handler {
    public final ConversationManager ch;

    @Override
    public void handleMessage(Message msg) {
        this.ch.retryFailedMessages();
        Intent intent = new Intent("com.helpshift.failedMessageRequest");
        this.ch.context.sendBroadcast(intent);
    }

    public FailedMessageHandler(ConversationManager conversationManager) {
        super();
        this.ch = conversationManager;
    }
}
