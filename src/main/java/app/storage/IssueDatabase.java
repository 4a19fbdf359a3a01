/*
 * Keeps the support conversations in IssueDbHelper's SQLite database, opened on first use through
 * db(). Desk data enters through storeIssues, which upserts issue rows and passes each issue's
 * message array on to saveMessages; screens read it back as Issue objects (getIssue, getIssues) or
 * ChatMessage lists (getChatMessages, getUnsynced), and small updates change read, CSAT and
 * per-message flags. Every method except toIssue is synchronized on the class, so calls from
 * different threads run one at a time, and nested calls re-enter the same lock.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.support.util.CoreUtils;
import c.g.g.Issue;
import c.g.g.IssueMessage;
import model.message.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The issues and messages store: saves what the desk sends, reads conversations back, and keeps
 * the per-message send flags. Every query takes its values as arguments.
 */
public class IssueDatabase {
    /**
     * Created lazily by db() and kept for the process; SQLiteOpenHelper caches the open database,
     * so later calls reuse it.
     */
    public static IssueDbHelper helper;

    /**
     * CoreUtils.appContext must be set before the first call; the lock keeps two threads from
     * creating two helpers, and the first open runs IssueDbHelper.onCreate when the file does not
     * exist yet.
     */
    public static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new IssueDbHelper(CoreUtils.appContext);
        }
        return helper.getWritableDatabase();
    }

    /**
     * Returns the issue with its messages in creation order, or an empty issue when it is unknown.
     */
    public static synchronized Issue getIssue(String issueId) {
        Issue issue = null;
        Cursor cursor = db().query("issues", null, "issue_id=?", new String[]{issueId}, null, null, null);
        if (cursor.moveToFirst()) {
            issue = toIssue(cursor);
        }
        cursor.close();
        if (issue == null) {
            // An unknown id still yields an Issue with empty texts, status 0, unread count 0 and
            // CSAT false, but with whatever messages are stored under that id, so a thread whose
            // issue row never arrived still shows.
            issue = new Issue(issueId, "", "", "", "", "", 0, getMessages(issueId), 0, Boolean.FALSE);
        }
        return issue;
    }

    /**
     * Stores the given messages, replacing rows with the same message id.
     */
    public static synchronized void saveMessages(List<IssueMessage> messages) {
        SQLiteDatabase database = db();
        for (IssueMessage message : messages) {
            ContentValues values = new ContentValues();
            values.put("message_id", message.messageId);
            values.put("issue_id", message.issueId);
            values.put("body", message.body);
            values.put("origin", message.origin);
            values.put("type", message.type);
            values.put("created_at", message.created);
            values.put("author", message.author);
            values.put("meta", message.meta);
            values.put("screenshot", message.screenshot);
            // Booleans are stored as 1 and 0; getMessages reads any non-zero value as true.
            values.put("seen", message.seen ? 1 : 0);
            values.put("invisible", message.invisible ? 1 : 0);
            values.put("in_progress", message.inProgress ? 1 : 0);
            // Update first and insert only when no row matched: an existing row keeps the columns
            // not put here (visible, synced, publish_id), while a new row takes the table
            // defaults, so it counts as synced, with visible 0 and an empty publish_id.
            if (database.update("messages", values, "message_id=?", new String[]{message.messageId}) == 0) {
                database.insert("messages", null, values);
            }
        }
    }

    /**
     * Stores issues as the desk sends them (with their "messages" arrays) for the given profile.
     */
    public static synchronized void storeIssues(JSONArray issues, String profileId) throws JSONException {
        SQLiteDatabase database = db();
        for (int i = 0; i < issues.length(); i++) {
            JSONObject issue = issues.getJSONObject(i);
            // getString throws JSONException when "id" is missing; issues earlier in the array
            // stay stored, since no transaction spans the loop.
            String issueId = issue.getString("id");
            ContentValues values = new ContentValues();
            values.put("issue_id", issueId);
            values.put("profile_id", profileId);
            // optString gives "" for a missing key and optInt gives 0 for a missing status.
            values.put("publish_id", issue.optString("publish_id"));
            values.put("title", issue.optString("title"));
            values.put("body", issue.optString("body"));
            values.put("created_at", issue.optString("created_at"));
            // Falls back to created_at when no updated_at is sent, and to "" when both are
            // missing.
            values.put("updated_at", issue.optString("updated_at", issue.optString("created_at")));
            values.put("status", issue.optInt("status"));
            // Same upsert as saveMessages; csat_state is not in values, so an update keeps the
            // stored state and an insert starts it at 0.
            if (database.update("issues", values, "issue_id=?", new String[]{issueId}) == 0) {
                database.insert("issues", null, values);
            }
            JSONArray messages = issue.optJSONArray("messages");
            if (messages != null) {
                // An issue's messages are saved right after its row, one issue at a time.
                saveMessages(CoreUtils.parseMessages(messages));
            }
        }
    }

    public static synchronized ArrayList<Issue> getIssues(String profileId) {
        ArrayList<Issue> issues = new ArrayList<>();
        // Sorts created_at as text, newest first; this matches time order only while all dates
        // share one fixed-width format.
        Cursor cursor = db().query("issues", null, "profile_id=?", new String[]{profileId}, null, null, "created_at DESC");
        while (cursor.moveToNext()) {
            issues.add(toIssue(cursor));
        }
        cursor.close();
        return issues;
    }

    public static Issue toIssue(Cursor cursor) {
        String issueId = cursor.getString(cursor.getColumnIndex("issue_id"));
        // Each issue built here costs two more queries, getMessages and countUnread; csat_state 1
        // becomes true and any other value false.
        return new Issue(issueId, cursor.getString(cursor.getColumnIndex("publish_id")),
                cursor.getString(cursor.getColumnIndex("body")), cursor.getString(cursor.getColumnIndex("title")),
                cursor.getString(cursor.getColumnIndex("created_at")), cursor.getString(cursor.getColumnIndex("updated_at")),
                cursor.getInt(cursor.getColumnIndex("status")), getMessages(issueId), countUnread(issueId),
                cursor.getInt(cursor.getColumnIndex("csat_state")) == 1);
    }

    public static synchronized List<IssueMessage> getMessages(String issueId) {
        List<IssueMessage> messages = new ArrayList<>();
        // Includes invisible rows; getChatMessages is the view that hides them.
        Cursor cursor = db().query("messages", null, "issue_id=?", new String[]{issueId}, null, null, "created_at ASC");
        while (cursor.moveToNext()) {
            messages.add(new IssueMessage(cursor.getString(cursor.getColumnIndex("issue_id")),
                    cursor.getString(cursor.getColumnIndex("message_id")), cursor.getString(cursor.getColumnIndex("body")),
                    cursor.getString(cursor.getColumnIndex("origin")), cursor.getString(cursor.getColumnIndex("type")),
                    cursor.getString(cursor.getColumnIndex("created_at")), cursor.getString(cursor.getColumnIndex("author")),
                    cursor.getString(cursor.getColumnIndex("meta")), cursor.getString(cursor.getColumnIndex("screenshot")),
                    cursor.getInt(cursor.getColumnIndex("seen")) != 0, cursor.getInt(cursor.getColumnIndex("invisible")) != 0,
                    cursor.getInt(cursor.getColumnIndex("in_progress")) != 0));
        }
        cursor.close();
        return messages;
    }

    /**
     * The thread as the message list shows it, with the local send flags.
     */
    public static synchronized List<ChatMessage> getChatMessages(String issueId) {
        List<ChatMessage> messages = new ArrayList<>();
        // Hides rows whose invisible flag is set; the separate visible column only fills
        // isVisible.
        Cursor cursor = db().query("messages", null, "issue_id=? AND invisible=0", new String[]{issueId}, null, null, "created_at ASC");
        while (cursor.moveToNext()) {
            ChatMessage message = new ChatMessage(cursor.getString(cursor.getColumnIndex("message_id")),
                    cursor.getString(cursor.getColumnIndex("type")), cursor.getString(cursor.getColumnIndex("origin")),
                    cursor.getString(cursor.getColumnIndex("body")), cursor.getString(cursor.getColumnIndex("created_at")));
            message.isVisible = cursor.getInt(cursor.getColumnIndex("visible")) != 0;
            // synced defaults to 1, so a row reads as unsent only after its synced column has been
            // set to 0.
            message.isSynced = cursor.getInt(cursor.getColumnIndex("synced")) != 0;
            message.isRead = cursor.getInt(cursor.getColumnIndex("seen")) != 0;
            message.publishId = cursor.getString(cursor.getColumnIndex("publish_id"));
            message.screenshot = cursor.getString(cursor.getColumnIndex("screenshot"));
            message.meta = cursor.getString(cursor.getColumnIndex("meta"));
            messages.add(message);
        }
        cursor.close();
        return messages;
    }

    /**
     * Messages written on the device that the desk does not have yet.
     */
    public static synchronized List<ChatMessage> getUnsynced() {
        List<ChatMessage> messages = new ArrayList<>();
        // Only messages written on the device (origin "mobile") with synced 0, oldest first, so
        // they can go out in the order written.
        Cursor cursor = db().query("messages", null, "synced=0 AND origin=?", new String[]{"mobile"}, null, null, "created_at ASC");
        while (cursor.moveToNext()) {
            ChatMessage message = new ChatMessage(cursor.getString(cursor.getColumnIndex("message_id")),
                    cursor.getString(cursor.getColumnIndex("type")), cursor.getString(cursor.getColumnIndex("origin")),
                    cursor.getString(cursor.getColumnIndex("body")), cursor.getString(cursor.getColumnIndex("created_at")));
            // Here publishId is filled from the issue_id column, not from publish_id as in
            // getChatMessages.
            message.publishId = cursor.getString(cursor.getColumnIndex("issue_id"));
            message.screenshot = cursor.getString(cursor.getColumnIndex("screenshot"));
            messages.add(message);
        }
        cursor.close();
        return messages;
    }

    public static synchronized int countUnread(String issueId) {
        // Counts only desk-side messages (origin "admin") not yet seen, so the user's own messages
        // never count; an unknown issue gives 0.
        Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM messages WHERE issue_id=? AND seen=0 AND origin=?",
                new String[]{issueId, "admin"});
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    /**
     * Sets seen on every message of the issue, of both origins, which brings countUnread for it to
     * 0.
     */
    public static synchronized void markRead(String issueId) {
        ContentValues values = new ContentValues();
        values.put("seen", 1);
        db().update("messages", values, "issue_id=?", new String[]{issueId});
    }

    /**
     * Booleans are stored as 1 or 0 and anything else is cast to String, so value must be a
     * Boolean, a String or null; column names a messages column directly. For example,
     * setMessageFlag(id, "synced", false) stores 0 and getUnsynced then returns that row.
     */
    public static synchronized void setMessageFlag(String messageId, String column, Object value) {
        ContentValues values = new ContentValues();
        if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else {
            values.put(column, (String) value);
        }
        db().update("messages", values, "message_id=?", new String[]{messageId});
    }

    /**
     * toIssue reads only state 1 as true; an unknown issue id changes no row.
     */
    public static synchronized void setCsatState(String issueId, int state) {
        ContentValues values = new ContentValues();
        values.put("csat_state", state);
        db().update("issues", values, "issue_id=?", new String[]{issueId});
    }

    /**
     * Removes a message kept only on the device, e.g. the "Attaching Screenshot..." placeholder.
     */
    public static synchronized void removeSystemMessage(String messageId) {
        // Deletes by message id alone, whatever the message's origin or flags.
        db().delete("messages", "message_id=?", new String[]{messageId});
    }

    public static synchronized void deleteOlderThan(String createdAt) {
        // Compares created_at as text, so the cut-off must use the same format as the stored
        // dates; only synced rows go, so messages the desk does not have yet stay, and issue rows
        // are kept.
        db().delete("messages", "created_at<? AND synced=1", new String[]{createdAt});
    }
}
