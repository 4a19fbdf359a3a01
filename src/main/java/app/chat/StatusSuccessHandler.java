/*
 * Reports success for a conversation. Each non-null message yields a map with status 200 and the
 * stored conversation id, which goes to the reply handler.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class StatusSuccessHandler extends Handler {
    public final Handler replyHandler;

    public final String mConversationId;

    @Override
    public void handleMessage(Message msg) {
        // A null payload produces no reply at all.
        if (msg.obj != null) {
            Message message = replyHandler.obtainMessage();
            HashMap<String, Object> result = new HashMap<>();
            // These are the same "status" and "id" keys as in CsatRetryHandler's result, with 200
            // in place of 0.
            result.put("status", 200);
            result.put("id", mConversationId);
            message.obj = result;
            replyHandler.sendMessage(message);
        }
    }


    public StatusSuccessHandler(ConversationManager conversationManager, Handler replyHandler, String conversationId) {
        this.replyHandler = replyHandler;
        this.mConversationId = conversationId;
    }

}
