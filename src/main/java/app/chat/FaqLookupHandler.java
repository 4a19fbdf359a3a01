/*
 * Answers a section lookup. On each message it fetches the section stored under the constructor's
 * query from the manager's sectionStore and sends that SectionItem to the reply handler.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class FaqLookupHandler extends Handler {
    public final ConversationManager manager;
    public final String query;
    public final Handler replyHandler;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ArrayList sections = (ArrayList)msg.obj;
        SectionItem results = this.manager.sectionStore.getSection(this.query);
        Message message = this.replyHandler.obtainMessage();
        message.obj = results;
        // Exactly one reply goes to the constructor's handler for each incoming message.
        this.replyHandler.sendMessage(message);
    }

    public FaqLookupHandler(ConversationManager conversationManager, String query, Handler handler) {
        super();
        this.manager = conversationManager;
        this.query = query;
        this.replyHandler = handler;
    }
}
