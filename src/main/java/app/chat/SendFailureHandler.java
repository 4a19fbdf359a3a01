package app.chat;

import android.os.Handler;
import android.os.Message;

import app.chat.db.ConversationMessage;
import model.message.ChatMessage;
import app.reminder.ToastHelper;

import java.util.HashMap;

/**
 * Handles a failed send for the message at a list position (found again by its id when it is
 * already in the list) and shows an error toast.
 */
public class SendFailureHandler extends Handler {
  public final ChatComposer adapter;
  public final int position;
  public final String messageId;

  public SendFailureHandler(ChatComposer a, int p) {
    adapter = a;
    position = p;
    // A message added after this handler is made has no id yet; it stays at the given position.
    messageId = p < ChatComposer.getMessages(a).size() ? ChatComposer.getMessages(a).get(p).messageId : null;
  }

  @Override
  public void handleMessage(Message msg) {
    ChatMessage messageObj = ChatComposer.getMessages(adapter).get(messageId == null ? position : adapter.indexOf(messageId));
    messageObj.isVisible = true;
    messageObj.isRead = false;
    ConversationMessage.setVisible(messageObj.messageId, true);
    ChatComposer.getListAdapter(adapter).notifyDataSetChanged();
    HashMap msgData = (HashMap) msg.obj;
    // The "status" entry must be an Integer; a missing entry passes null to the toast helper.
    ToastHelper.showErrorToast((Integer) msgData.get("status"), null, ChatComposer.getContext(adapter));
  }
}
