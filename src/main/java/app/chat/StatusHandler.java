/*
 * On any message, refreshes the controller's messages and then updates its view; these are the
 * same two steps RefreshHandler runs after hiding its pending message.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

public class StatusHandler extends Handler {
  public final ChatController fragment;

  public StatusHandler(ChatController f) {
    fragment = f;
  }

  @Override
  public void handleMessage(Message msg) {
    ChatController.refreshMessages(fragment);
    ChatController.updateView(fragment);
  }
}
