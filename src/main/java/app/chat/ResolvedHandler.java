/*
 * On a reply for the message at the stored position, hides it and marks it synced and unread, then
 * writes the synced and hidden flags to the store by messageId. It then refreshes the list and
 * forwards the Message to ChatComposer.onMessageResult.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import app.chat.db.ConversationMessage;
import model.message.ChatMessage;

public class ResolvedHandler extends Handler {
  public final ChatComposer adapter;
  public final int position;

  public ResolvedHandler(ChatComposer a, int p) {
    adapter = a;
    position = p;
  }

  @Override
  public void handleMessage(Message msg) {
    ChatMessage messageObj = ChatComposer.getMessages(adapter).get(position);
    messageObj.isVisible = false;
    messageObj.isSynced = true;
    messageObj.isRead = false;
    ChatComposer.getListAdapter(adapter).notifyDataSetChanged();
    ConversationMessage.setSynced(messageObj.messageId, true);
    ConversationMessage.setVisible(messageObj.messageId, false);
    ChatComposer.onMessageResult(adapter, msg);
  }
}
