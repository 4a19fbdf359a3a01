/*
 * Takes the reply that assigns a remote id and stores that id. It then submits the issue with a
 * ConversationPollHandler to receive the result and flushes the queue. The reply map must hold a
 * JSONObject under "response".
 */
package app.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.chat.data.ConversationRecord;
import app.reminder.ToastHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateConversationHandler extends Handler {
  public final ChatController fragment;

  public CreateConversationHandler(ChatController wf) {
    fragment = wf;
  }

  @Override
  public void handleMessage(Message msg) {
    try {
      JSONObject result = (JSONObject) ((HashMap) msg.obj).get("response");
      AppSettings s = ChatController.getConversationManager(fragment);
      // result.get throws JSONException when "id" is absent; the failure is then shown below.
      String remoteId = result.get("id").toString();
      String localId = s.session.getId();
      // With no session id, the remote id becomes the session id; otherwise it is saved on the
      // user record fetched or created for the existing local id.
      if (TextUtils.isEmpty(localId)) {
        s.session.setId(remoteId);
      } else {
        UserManager userManager = s.userManager;
        ConversationRecord user = userManager.getOrCreateUser(localId);
        user.setRemoteId(remoteId);
        userManager.store.save(user);
      }
      ChatController.getConversationManager(fragment).submitIssue(new ConversationPollHandler(this),
          ChatController.getIssueId(fragment));
      ChatController.getConversationManager(fragment).flushQueue();
    } catch (JSONException e) {
      ToastHelper.showErrorToast(3, null, ChatController.getRootView(fragment));
      ChatController.setLoading(fragment, false);
    }
  }
}
