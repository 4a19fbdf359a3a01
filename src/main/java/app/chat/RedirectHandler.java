/*
 * On a reply for the message at a fixed list position, hides it and marks it synced and unread,
 * both in memory and in the store, then refreshes the list and forwards the Message to
 * onMessageResult. It then logs an event and reloads the conversation. When the conversation
 * config has a non-blank rurl, it commits the session and opens that URL.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.chat.db.ConversationMessage;
import model.message.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class RedirectHandler extends Handler {
  public final ChatComposer adapter;
  public final int position;

  public RedirectHandler(ChatComposer a, int p) {
    adapter = a;
    position = p;
  }

  @Override
  public void handleMessage(Message msg) {
    // Relies on the list still holding this message at position when the reply arrives.
    ChatMessage messageObj = ChatComposer.getMessages(adapter).get(position);
    messageObj.isVisible = false;
    messageObj.isSynced = true;
    messageObj.isRead = false;
    ChatComposer.getListAdapter(adapter).notifyDataSetChanged();
    ConversationMessage.setVisible(messageObj.messageId, false);
    ConversationMessage.setSynced(messageObj.messageId, true);
    ChatComposer.onMessageResult(adapter, msg);
    // Log the event, then open the configured "rurl" if one is set.
    try {
      JSONObject data = new JSONObject();
      data.put("type", "conversation");
      EventLogger.logEvent("r", data);
      ChatComposer.reloadConversation(adapter);
      // optString with a default of "" plus trim turns a missing or whitespace-only rurl into an
      // empty string, so nothing is opened.
      String url = ChatComposer.getConversationInfo(adapter).getConfig().optString("rurl", "").trim();
      if (!TextUtils.isEmpty(url)) {
        ChatComposer.getConversationManager(adapter).session.commit();
        ChatComposer.openUrl(adapter, url);
      }
    } catch (JSONException e) {
      e.getMessage();
    }
  }
}
