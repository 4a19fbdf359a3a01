/*
 * After an attachment upload reply, logs the first returned attachment URL, reloads the
 * conversation and caches a thumbnail for the message. It then deletes the message when its id has
 * the local placeholder prefix, or otherwise hides it, marks it synced and clears its publishId,
 * both in memory and in the ConversationMessage store. It ends by refreshing the list and
 * forwarding the Message to ChatComposer.onMessageResult.
 */
package app.chat;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import app.chat.db.ConversationMessage;
import model.message.ChatMessage;
import app.storage.IssueDatabase;
import app.support.util.CoreUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a sent attachment for the message at a list position, found again by its id when this
 * runs.
 */
public class AttachmentSentHandler extends Handler {
  public final ChatComposer adapter;
  public final int position;
  public final String messageId;

  public AttachmentSentHandler(ChatComposer a, int p) {
    adapter = a;
    position = p;
    // p must be a valid index when the handler is built; only the id is kept for the lookup done
    // later.
    messageId = ChatComposer.getMessages(a).get(p).messageId;
  }

  @Override
  public void handleMessage(Message msg) {
    ChatMessage messageObj = ChatComposer.getMessages(adapter).get(adapter.indexOf(messageId));
    // msg.obj must be a HashMap that holds a JSONObject under "response".
    HashMap msgData = (HashMap) msg.obj;
    JSONObject response = (JSONObject) msgData.get("response");
    try {
      // Log the attachment url event.
      JSONObject data = new JSONObject();
      data.put("type", "url");
      data.put("body", response.getJSONObject("meta").getJSONArray("attachments").getJSONObject(0).getString("url"));
      data.put("id", ChatComposer.getConversationId(adapter));
      EventLogger.logEvent("m", data);
    } catch (JSONException ignore) {
    }
    // Reloaded even when the response lacks the attachment URL and only the logging is skipped.
    ChatComposer.reloadConversation(adapter);
    try {
      Activity act = adapter.getActivity();
      AppSettings settings = ChatComposer.getConversationManager(adapter);
      // Reads publishId here, before the else branch below clears it to an empty string.
      CoreUtils.cacheThumbnail(act, settings, messageObj.publishId, messageObj.messageId, 0);
    } catch (IOException ignore) {
    }
    // Local placeholder messages are removed outright.
    if (messageObj.messageId.startsWith("localRscMessage_")) {
      IssueDatabase.removeSystemMessage(messageObj.messageId);
      ChatComposer.getMessages(adapter).remove(messageObj);
    } else {
      // Each store setter repeats an in-memory change by messageId, so the list and the store stay
      // in step.
      messageObj.isRead = false;
      messageObj.isSynced = true;
      messageObj.publishId = "";
      messageObj.isVisible = false;
      ConversationMessage.setVisible(messageObj.messageId, false);
      ConversationMessage.setSynced(messageObj.messageId, true);
      ConversationMessage.setPublishId(messageObj.messageId, "");
    }
    ChatComposer.getListAdapter(adapter).notifyDataSetChanged();
    ChatComposer.onMessageResult(adapter, msg);
  }
}
