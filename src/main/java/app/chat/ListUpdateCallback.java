/*
 * Deletes the error reports in its stored list from ErrorReportStore whenever a message reaches
 * this Handler callback.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import app.storage.ErrorReportStore;

import java.util.List;

public class ListUpdateCallback implements Handler.Callback {

    public final List items;

    @Override
    public boolean handleMessage(Message msg) {
        ErrorReportStore.deleteReports(items);
        // Returning true marks the message handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }

    public ListUpdateCallback(ConversationManager conversationManager, List items) {
        this.items = items;
    }
}
