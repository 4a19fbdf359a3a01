package app.chat;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that refreshes the conversation on any message.
 */
public class RefreshHandler2 extends Handler {
    public final ConversationManager ch;

    @Override
    public void handleMessage(Message msg) {
        this.ch.refreshConversation();
    }

    public RefreshHandler2(ConversationManager conversationManager) {
        super();
        this.ch = conversationManager;
    }
}
