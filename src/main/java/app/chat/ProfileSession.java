package app.chat;

import android.content.SharedPreferences;

import app.chat.model.ConversationRecord;

/**
 * The support user of this device: the session id, the desk's profile id and the name and email
 * given in the new-issue form. Kept in the SDK's preferences.
 */
public class ProfileSession {
    public final SharedPreferences prefs;
    public final UserManager userManager;
    /**
     * One editor is kept and reused. Every setter commits, so no edit is left pending.
     */
    public final SharedPreferences.Editor editor;

    public ProfileSession(SharedPreferences prefs, UserManager userManager) {
        this.prefs = prefs;
        this.userManager = userManager;
        this.editor = prefs.edit();
    }

    public String getId() {
        return prefs.getString("sessionId", "");
    }

    public void setId(String id) {
        editor.putString("sessionId", id);
        // The stored profileId starts out as the session id; onIssueCreated later overwrites it
        // with getProfileId().
        editor.putString("profileId", id);
        commit();
    }

    public void commit() {
        editor.commit();
    }

    /**
     * The desk's profile id: the one stored with the session's user record, else the session id.
     */
    public String getProfileId() {
        String id = getId();
        // An empty session id skips the lookup and is returned as is.
        ConversationRecord record = id.length() == 0 ? null : userManager.store.findUser(id);
        // Only the data subclass carries remoteId. A plain model record, or a null remoteId, falls
        // back to the session id.
        if (record instanceof app.chat.data.ConversationRecord
                && ((app.chat.data.ConversationRecord) record).remoteId != null) {
            return ((app.chat.data.ConversationRecord) record).remoteId;
        }
        return id;
    }

    public String getLoginId() {
        return prefs.getString("loginId", "");
    }

    public void setUserName(String name) {
        editor.putString("userName", name);
        commit();
    }

    public String getUserName() {
        return prefs.getString("userName", "");
    }

    public void setUserEmail(String email) {
        editor.putString("userEmail", email);
        commit();
    }

    public String getUserEmail() {
        return prefs.getString("userEmail", "");
    }

    /**
     * Counts the issues filed from this device and keeps the profile id for the pollers.
     */
    public void onIssueCreated() {
        // The count is read from prefs and written through the editor; the commit below stores it.
        editor.putInt("issueCount", prefs.getInt("issueCount", 0) + 1);
        editor.putString("profileId", getProfileId());
        commit();
    }
}
