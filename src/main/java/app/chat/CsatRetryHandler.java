/*
 * Marks a conversation's CSAT state as retrying when a non-null result arrives. It then reports a
 * status 0 result with the conversation id to the status handler.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class CsatRetryHandler extends Handler {
    public final ConversationManager holder;

    public final String id;

    public final Handler replyHandler;
    public final Handler statusHandler;

    public CsatRetryHandler(final ConversationManager conversationManager, final String idString, final Handler handler, final Handler handler2) {
        this.holder = conversationManager;
        this.id = idString;
        this.replyHandler = handler;
        this.statusHandler = handler2;
    }

    @Override
    public void handleMessage(Message msg) {
        // A null payload is ignored entirely, with no state change and no message.
        if (msg.obj != null) {
            holder.setCsatState(this.id, ConversationManager.CsatState.CSAT_RETRYING);

            Message message = this.replyHandler.obtainMessage();
            HashMap<String, Object> result = new HashMap<>();
            // StatusSuccessHandler sends the same map shape with status 200 instead of 0.
            result.put("status", 0);
            result.put("id", this.id);
            message.obj = result;
            this.statusHandler.sendMessage(message);
        }
    }
}
