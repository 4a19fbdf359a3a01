package app.chat;

import android.os.Handler;
import android.os.Message;

import app.chat.exceptions.ApiException;

/**
 * Creates the conversation on the server using the stored draft fields once the issue is
 * submitted.
 */
public class ConversationPollHandler extends Handler {
  public final CreateConversationHandler creator;

  public ConversationPollHandler(CreateConversationHandler creator) {
    this.creator = creator;
  }

  @Override
  public void handleMessage(Message msg) {
    try {
      // ApiException is ignored, so a failed creation leaves no trace here.
      ChatController.getConversationManager(creator.fragment).createConversation(creator.fragment.pendingTitle,
          ChatController.getIssueId(creator.fragment), ChatController.getDraftSubject(creator.fragment),
          ChatController.getDraftBody(creator.fragment));
    } catch (ApiException ignore) {
    }
  }
}
