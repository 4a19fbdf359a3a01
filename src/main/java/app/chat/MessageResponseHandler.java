/*
 * Handles a successful issue-creation reply for a ChatController. It reads the JSON response from
 * msg.obj's "response" key, records the issue ID, and stores the issue and its creation time under
 * the profile ID. It also saves the user's name and email, clears both drafts and the input, and
 * logs event "p". If a screenshot path is set, it uploads that attachment before anything is
 * shown. Otherwise it shows the issue directly. Both branches end with onIssueCreated and
 * finishIssueCreation, and a JSON failure shows error toast 3 and still finishes creation.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.reminder.ToastHelper;
import app.support.util.CoreUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageResponseHandler extends Handler {
    public final ChatController host;

    public MessageResponseHandler(ChatController host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            HashMap data = (HashMap) msg.obj;
            JSONObject response = (JSONObject) data.get("response");
            // The response must contain "id" and "created_at"; if either is missing, the
            // JSONException skips every later step and the failure is shown below.
            ChatController.setCurrentId(host, response.getString("id"));
            JSONArray array = new JSONArray();
            // storeIssues takes an array, so the single new issue is wrapped in a one-element
            // array.
            array.put(response);
            ChatController.getStorage(host).setIssuesTimestamp(response.getString("created_at"), ChatController.getUserStore(host).getProfileId());
            ChatController.getStorage(host).storeIssues(array, ChatController.getUserStore(host).getProfileId());
            ChatController.getUserStore(host).setUserName(ChatController.getUserName(host));
            ChatController.getUserStore(host).setUserEmail(ChatController.getUserEmail(host));
            // Writing empty strings clears the saved drafts, so the text just sent is not offered
            // again.
            ChatController.getStorage(host).setConversationDraft("", ChatController.getUserStore(host).getProfileId());
            ChatController.getStorage(host).setUserDraft("", ChatController.getUserStore(host).getLoginId());
            ChatController.getMessageInput(host).getText().toString().trim();
            ChatController.getMessageInput(host).setText("");
            EventLogger.logEvent("p", null);

            // TextUtils.isEmpty treats both null and "" as no screenshot.
            if (!TextUtils.isEmpty(ChatController.getScreenshotPath(host))) {
                ChatController.getStorage(host).setActiveIssue(ChatController.getIssueId(host));
                ChatController.getStorage(host);
                c.g.m.LocalMessage localScreenshotMessage = CoreUtils.createLocalScreenshotMessage(ChatController.getIssueId(host), ChatController.getScreenshotPath(host), true);
                // The local screenshot message is kept as pending while the upload, tagged "sc"
                // with the original file name and content type, reports to the success or failure
                // handler.
                ChatController.setPendingMessage(host, localScreenshotMessage);
                ChatController.getApiClient(host).sendAttachment(ChatController.getSuccessHandler(host), ChatController.getFailureHandler(host), ChatController.getUserStore(host).getProfileId(),
                        ChatController.getIssueId(host), "", "sc", ChatController.getAttachment(host).originalName, ChatController.getAttachment(host).contentType);
            } else {
                ChatController.showIssue(host);
            }

            ChatController.getUserStore(host).onIssueCreated();
            ChatController.finishIssueCreation(host);

        } catch (JSONException e) {
            ToastHelper.showErrorToast(3, null, ChatController.getRootView(host));
            ChatController.finishIssueCreation(host);
        }
    }
}
