/*
 * Refreshes the manager's conversation on every message it receives, whatever the message holds.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

public class RefreshHandler2 extends Handler {
    public final ConversationManager manager;

    @Override
    public void handleMessage(Message msg) {
        this.manager.refreshConversation();
    }

    public RefreshHandler2(ConversationManager conversationManager) {
        super();
        this.manager = conversationManager;
    }
}
