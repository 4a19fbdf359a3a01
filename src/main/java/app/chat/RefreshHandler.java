/*
 * Hides the controller's pending message in the store by its id, then refreshes the controller's
 * messages and updates its view; the Message content is not read.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import app.chat.db.ConversationMessage;
import model.message.ChatMessage;

public class RefreshHandler extends Handler {
  public final ChatController fragment;

  public RefreshHandler(ChatController f) {
    fragment = f;
  }

  @Override
  public void handleMessage(Message msg) {
    ChatMessage messageObj = ChatController.getPendingMessage(fragment);
    ConversationMessage.setVisible(messageObj.messageId, false);
    ChatController.refreshMessages(fragment);
    ChatController.updateView(fragment);
  }
}
