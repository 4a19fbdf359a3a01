/*
 * On any message, reloads conversations through ChatController's conversation manager and then
 * calls LifecycleHelper.onResume; the Message content is not read.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import app.reminder.LifecycleHelper;

public class FlushHandler extends Handler {
  public final ChatController fragment;

  public FlushHandler(ChatController f) {
    fragment = f;
  }

  @Override
  public void handleMessage(Message msg) {
    ChatController.getConversationManager(fragment).loadConversations();
    LifecycleHelper.onResume();
  }
}
