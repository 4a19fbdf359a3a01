package app.chat;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.chat.exceptions.ApiException;
import app.chat.net.DeskClient;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The conversation half of the SDK's data API (AppSettings adds the FAQ half): the support
 * profile, filing a new issue, and the messages client.
 */
public class ConversationApi {
    public final Context context;
    public final IssueListSource storage;
    public final UserManager userManager;
    public final ProfileSession session;
    public final MessageClient client = new MessageClient();

    /** Told when the desk has made the issue asked for by createConversation. */
    public Handler createdHandler;
    /** Told when filing the issue failed. */
    public Handler failedHandler;

    public ConversationApi(Context context) {
        // The application context is kept so that this object holds no activity.
        this.context = context.getApplicationContext();
        storage = new IssueListSource(this.context);
        userManager = new UserManager(this.context);
        // The session reads the same preferences object as storage.
        session = new ProfileSession(storage.prefs, userManager);
    }

    /**
     * Records a file cached for a conversation, so it can be removed with the conversation data.
     */
    public void addCachedFile(String name) {
        // A comma-joined list: "" plus "a.png" gives "a.png", then adding "b.pdf" gives
        // "a.png,b.pdf". Names already present are not checked, so a repeat is listed twice.
        String files = storage.prefs.getString("cachedFiles", "");
        storage.prefs.edit().putString("cachedFiles", files.length() == 0 ? name : files + "," + name).apply();
    }

    /** The user's name. */
    public String getUserName() {
        return session.getUserName();
    }

    /** The user's email. */
    public String getUserEmail() {
        return session.getUserEmail();
    }

    /**
     * Registers the user with the desk; the reply carries the profile id.
     */
    public void registerProfile(String name, String email, Handler success, Handler failure) {
        try {
            JSONObject body = new JSONObject();
            body.put("name", name);
            body.put("email", email);
            // The device's record keeps one identifier, so the desk answers with the same profile.
            app.chat.data.ConversationRecord user = userManager.getOrCreateUser(
                    TextUtils.isEmpty(session.getLoginId()) ? "anonymous" : session.getLoginId());
            // The record is saved before the request goes out, so a later call finds the same
            // record and sends the same identifier. A blank login id uses the "anonymous" key.
            userManager.store.save(user);
            body.put("identifier", user.uniqueId);
            DeskClient.request("POST", "/api/profiles", body, success, failure);
        } catch (JSONException e) {
            // A body that can't be built is only logged; neither handler is told.
            DebugLogger.debugWithException("HelpShiftDebug", "registerProfile", e);
        }
    }

    /**
     * Checks that the desk knows the profile, then tells the handler that the issue can be filed.
     */
    public void submitIssue(Handler handler, String issueId) {
        // Only the profile is checked here. Success goes to the caller's handler, failure to
        // failedHandler, and the id is escaped as one path segment.
        DeskClient.request("GET", "/api/profiles/" + Uri.encode(session.getProfileId()), null, handler, failedHandler);
    }

    /**
     * Sends the event log gathered so far to the desk and starts a new one.
     */
    public void flushQueue() {
        try {
            // The log is swapped before the send, so events logged from here on go to the new
            // array. Both handlers are bare, so nothing is done with the outcome and the sent
            // events are not kept.
            JSONArray events = EventLogger.eventLog;
            EventLogger.eventLog = new JSONArray();
            JSONObject body = new JSONObject();
            body.put("profile_id", session.getProfileId());
            body.put("e", events);
            DeskClient.request("POST", "/api/events", body, new Handler(), new Handler());
        } catch (JSONException e) {
            DebugLogger.debugWithException("HelpShiftDebug", "flushQueue", e);
        }
    }

    /**
     * Files a new issue with the desk. The reply goes to createdHandler / failedHandler.
     */
    public void createConversation(String name, String issueId, String email, String body) throws ApiException {
        String profileId = session.getProfileId();
        // The profile is checked before the body. Either check failing sends nothing and throws to
        // the caller.
        if (TextUtils.isEmpty(profileId)) {
            throw new ApiException("no profile");
        }
        if (TextUtils.isEmpty(body)) {
            throw new ApiException("empty issue");
        }
        try {
            JSONObject issue = new JSONObject();
            issue.put("profile_id", profileId);
            issue.put("name", name);
            issue.put("email", email);
            issue.put("message_text", body);
            DeskClient.request("POST", "/api/issues", issue, createdHandler, failedHandler);
        } catch (JSONException e) {
            throw new ApiException(e.getMessage());
        }
    }

    /**
     * Loads the user's conversations from the desk into the local store.
     */
    public void loadConversations() {
        try {
            // With no stored profile this sends nothing.
            storage.loadIssues(new Handler(), new Handler(), null);
        } catch (JSONException e) {
            DebugLogger.debugWithException("HelpShiftDebug", "loadConversations", e);
        }
    }

    /**
     * Sends the stored name and email of the profile to the desk.
     */
    public void updateUser(String userId, String loginId, Object extra) {
        try {
            JSONObject body = new JSONObject();
            body.put("name", session.getUserName());
            body.put("email", session.getUserEmail());
            // A null extra is left out of the body.
            if (extra != null) {
                body.put("extra", extra);
            }
            DeskClient.request("PUT", "/api/profiles/" + Uri.encode(session.getProfileId()), body, new Handler(), new Handler());
        } catch (JSONException e) {
            DebugLogger.debugWithException("HelpShiftDebug", "updateUser", e);
        }
    }
}
