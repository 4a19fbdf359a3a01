/*
 * Creates the conversation once the issue submission started by CreateConversationHandler reports
 * back, using the controller's pending title, issue id and draft subject and body.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import app.chat.exceptions.ApiException;
import app.reminder.ToastHelper;

public class ConversationPollHandler extends Handler {
  public final CreateConversationHandler creator;

  public ConversationPollHandler(CreateConversationHandler creator) {
    this.creator = creator;
  }

  @Override
  public void handleMessage(Message msg) {
    try {
      ChatController.getConversationManager(creator.fragment).createConversation(creator.fragment.pendingTitle,
          ChatController.getIssueId(creator.fragment), ChatController.getDraftSubject(creator.fragment),
          ChatController.getDraftBody(creator.fragment));
    } catch (ApiException e) {
      // A failure takes the same toast-and-stop-loading path as CreateConversationHandler.
      ToastHelper.showErrorToast(3, null, ChatController.getRootView(creator.fragment));
      ChatController.setLoading(creator.fragment, false);
    }
  }
}
