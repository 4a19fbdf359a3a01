/*
 * After a failed retry, makes the message at the stored position visible and unread and writes the
 * visible flag to the store. It then refreshes the list and shows an error toast whose code is the
 * Integer under "status" in the reply map.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import app.chat.db.ConversationMessage;
import model.message.ChatMessage;
import app.reminder.ToastHelper;

import java.util.HashMap;

public class RetryFailureHandler extends Handler {
  public final ChatComposer adapter;
  public final int position;

  public RetryFailureHandler(ChatComposer a, int p) {
    adapter = a;
    position = p;
  }

  @Override
  public void handleMessage(Message msg) {
    ChatMessage messageObj = ChatComposer.getMessages(adapter).get(position);
    messageObj.isVisible = true;
    messageObj.isRead = false;
    ConversationMessage.setVisible(messageObj.messageId, true);
    ChatComposer.getListAdapter(adapter).notifyDataSetChanged();
    HashMap msgData = (HashMap) msg.obj;
    ToastHelper.showErrorToast((Integer) msgData.get("status"), null, ChatComposer.getContext(adapter));
  }
}
