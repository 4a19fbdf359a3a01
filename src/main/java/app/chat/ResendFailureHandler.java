/*
 * After a failed resend, makes the message at the stored position visible and unread, both in
 * memory and in the store. It then refreshes the list and shows an error toast for the reply's
 * status.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import app.chat.db.ConversationMessage;
import model.message.ChatMessage;
import app.reminder.ToastHelper;

import java.util.HashMap;

public class ResendFailureHandler extends Handler {
  public final ChatComposer adapter;
  public final int position;

  public ResendFailureHandler(ChatComposer a, int p) {
    adapter = a;
    position = p;
  }

  @Override
  public void handleMessage(Message msg) {
    // The message is looked up by the position given at construction, not by id.
    ChatMessage messageObj = ChatComposer.getMessages(adapter).get(position);
    messageObj.isVisible = true;
    messageObj.isRead = false;
    ConversationMessage.setVisible(messageObj.messageId, true);
    ChatComposer.getListAdapter(adapter).notifyDataSetChanged();
    ChatComposer.getMessages(adapter).set(position, messageObj);
    HashMap msgData = (HashMap) msg.obj;
    ToastHelper.showErrorToast((Integer) msgData.get("status"), null, ChatComposer.getContext(adapter));
  }
}
