package app.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import app.chat.net.DeskClient;
import app.storage.IssueDatabase;

import c.g.g.Issue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's stored settings (config from the desk, language, drafts, timestamps) and the loader
 * of the user's conversations from the desk.
 */
public class IssueListSource {
    public final SharedPreferences prefs;
    public final SharedPreferences preferences;

    public IssueListSource(Context context) {
        prefs = context.getSharedPreferences("HSJsonData", Context.MODE_PRIVATE);
        // Both fields are the same object, so a write through one is seen through the other.
        preferences = prefs;
    }

    public JSONObject getConfig() throws JSONException {
        // With nothing stored this is an empty object; a stored string that isn't valid JSON
        // throws.
        return new JSONObject(prefs.getString("config", "{}"));
    }

    public void setConfig(JSONObject config) {
        prefs.edit().putString("config", config.toString()).apply();
    }

    /**
     * The desk's clock minus the device's, in seconds.
     */
    public Float getCurrentTimestamp() {
        // 0 when never set; 2.5 means the desk's clock is 2.5 s ahead.
        return prefs.getFloat("serverTimeDelta", 0f);
    }

    public void setServerTimeDelta(float delta) {
        prefs.edit().putFloat("serverTimeDelta", delta).apply();
    }

    public void setLastErrorReportTime(long time) {
        prefs.edit().putLong("lastErrorReportedTime", time).apply();
    }

    public String getProfileId() {
        // "" means no profile yet; callers check the length before asking the desk.
        return prefs.getString("profileId", "");
    }

    /**
     * Asks the desk for the issues changed since the last poll, stores them, then tells
     * the handler. Nothing is asked before a profile exists.
     */
    public void loadIssues(Handler success, Handler failure, String chatLaunchSource) throws JSONException {
        String profileId = getProfileId();
        // With no profile nothing is sent and neither handler is ever told.
        if (profileId.length() == 0) {
            return;
        }
        String path = Uri.parse("/api/issues").buildUpon().appendQueryParameter("profile_id", profileId)
                .appendQueryParameter("since", prefs.getString("issuesTs_" + profileId, "")).build().toString();
        DeskClient.request("GET", path, null,
                new StoreReplyHandler(this, StoreReplyHandler.ISSUES, profileId, success), failure);
    }

    /**
     * The user's conversations that have agent messages not yet read (the unread badge).
     */
    public ArrayList getIssues() {
        ArrayList<Issue> unread = new ArrayList<>();
        for (Issue issue : IssueDatabase.getIssues(getProfileId())) {
            // Only issues with read above 0 go into the list.
            if (issue.read > 0) {
                unread.add(issue);
            }
        }
        return unread;
    }

    /**
     * Asks the desk how many agent messages the user has not read.
     */
    public void fetchNotifications(Handler success, Handler failure) {
        String profileId = getProfileId();
        if (profileId.length() == 0) {
            return;
        }
        DeskClient.request("GET", Uri.parse("/api/notifications").buildUpon()
                .appendQueryParameter("profile_id", profileId).build().toString(), null, success, failure);
    }

    public void setIssuesTimestamp(String timestamp, String profileId) {
        // Kept per profile, matching the key loadIssues reads.
        prefs.edit().putString("issuesTs_" + profileId, timestamp).apply();
    }

    public void storeIssues(JSONArray issues, String profileId) throws JSONException {
        IssueDatabase.storeIssues(issues, profileId);
    }

    public void setConversationDraft(String draft, String profileId) {
        // Drafts are kept per profile, so switching profiles does not show another profile's
        // draft.
        prefs.edit().putString("conversationDraft_" + profileId, draft).apply();
    }

    public String getConversationDraft(String profileId) {
        return prefs.getString("conversationDraft_" + profileId, "");
    }

    public void setUserDraft(String draft, String loginId) {
        // This draft is keyed by login id, not by profile id.
        prefs.edit().putString("userDraft_" + loginId, draft).apply();
    }

    public void setActiveIssue(String issueId) {
        prefs.edit().putString("activeIssue", issueId).apply();
    }

    public String getActiveIssue() {
        // "" when no conversation is active.
        return prefs.getString("activeIssue", "");
    }
}
