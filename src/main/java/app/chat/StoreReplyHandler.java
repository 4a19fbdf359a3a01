package app.chat;

import android.os.Handler;
import android.os.Message;

import app.storage.IssueDatabase;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a desk reply in the local store before handing it on: the issues since the last poll, or
 * one message just sent. The reply handler gets the same HashMap.
 */
public class StoreReplyHandler extends Handler {
    public static final int ISSUES = 1;
    public static final int MESSAGE = 2;

    public final IssueListSource storage;
    public final int kind;
    public final String profileId;
    public final Handler replyHandler;
    /** The local copy of a message that the stored reply replaces, or null. */
    public String localId;

    public StoreReplyHandler(IssueListSource storage, int kind, String profileId, Handler replyHandler) {
        this.storage = storage;
        this.kind = kind;
        this.profileId = profileId;
        this.replyHandler = replyHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        HashMap data = (HashMap) msg.obj;
        JSONObject response = (JSONObject) data.get("response");
        Integer status = (Integer) data.get("status");
        try {
            // A missing status, any status but 200, or no response body skips storing.
            if (status == null || status != 200 || response == null) {
                // Failures are handed on unchanged.
            } else if (kind == ISSUES) {
                // A missing "timestamp" throws only after the issues are stored, so the poll
                // timestamp is not advanced.
                JSONArray issues = response.getJSONArray("issues");
                storage.storeIssues(issues, profileId);
                storage.setIssuesTimestamp(response.getString("timestamp"), profileId);
            } else if (kind == MESSAGE) {
                // The single message is wrapped in an array because parseMessages takes one.
                JSONArray messages = new JSONArray();
                messages.put(response);
                IssueDatabase.saveMessages(app.support.util.CoreUtils.parseMessages(messages));
                // The local copy is removed only after the desk's copy is saved, so the message is
                // never missing from the store.
                if (localId != null) {
                    IssueDatabase.removeSystemMessage(localId);
                }
            }
        } catch (JSONException e) {
            DebugLogger.debugWithException("HelpShiftDebug", "store reply", e);
        }
        // This runs on every path, including failures and parse errors, so the caller always gets
        // its reply.
        Message reply = replyHandler.obtainMessage();
        reply.obj = data;
        replyHandler.sendMessage(reply);
    }
}
