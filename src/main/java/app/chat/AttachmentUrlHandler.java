/*
 * Handles the reply for an attachment sent from ChatController in three separate try blocks, so a
 * JSON failure in one does not stop the next. The first logs the first attachment URL. The second
 * resets the conversation and caches a thumbnail from the controller's screenshot path under the
 * reply's meta.refers id. The third removes the system message with that id and updates the user.
 */
package app.chat;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.storage.IssueDatabase;
import app.support.util.CoreUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentUrlHandler extends Handler {
  public final ChatController fragment;

  public AttachmentUrlHandler(ChatController f) {
    fragment = f;
  }

  @Override
  public void handleMessage(Message msg) {
    JSONObject obj = (JSONObject) ((HashMap) msg.obj).get("response");
    try {
      // Log the attachment url event.
      JSONObject data = new JSONObject();
      data.put("type", "url");
      // Only the first attachment's URL is logged; an empty attachments array skips only the
      // logging.
      data.put("body", obj.getJSONObject("meta").getJSONArray("attachments").getJSONObject(0).getString("url"));
      data.put("id", ChatController.getConversationId(fragment));
      EventLogger.logEvent("m", data);
    } catch (JSONException ignore) {
    }
    // resetConversation comes first in this block, so it still runs when meta.refers is missing
    // and only the caching is skipped.
    try {
      ChatController.resetConversation(fragment);
      Activity act = fragment.getActivity();
      AppSettings s = ChatController.getConversationManager(fragment);
      String screenshotPath = ChatController.getScreenshotPath(fragment);
      String refers = obj.getJSONObject("meta").getString("refers");
      CoreUtils.cacheThumbnail(act, s, screenshotPath, refers, 0);
    } catch (IOException ignore) {
    } catch (JSONException ignore) {
    }
    // Remove refers message.
    try {
      JSONObject meta = obj.getJSONObject("meta");
      String referId = meta.getString("refers");
      // An empty refers skips only the removal; the user update below still runs.
      if (!TextUtils.isEmpty(referId)) {
        IssueDatabase.removeSystemMessage(referId);
      }
      ChatController.getConversationManager(fragment).updateUser(ChatController.getUserId(fragment),
          ChatController.getUserId(fragment), null);
    } catch (JSONException ignore) {
    }
  }
}
