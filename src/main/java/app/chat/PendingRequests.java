package app.chat;

import android.content.SharedPreferences;

import app.reminder.DateFormats;
import app.storage.IssueDatabase;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The queue of desk requests that failed for a reason worth retrying, keyed by request name as
 * {"t": request code, "p": payload}, kept in the SDK's preferences until sent.
 */
public class PendingRequests {
    public static final int MESSAGE = 1;

    public final ConversationManager manager;
    public final SharedPreferences prefs;

    public PendingRequests(ConversationManager manager) {
        this.manager = manager;
        this.prefs = manager.issueListSource.prefs;
    }

    /**
     * A missing or unparsable queue reads as empty, so the next write replaces a corrupt queue
     * with this one.
     */
    public synchronized JSONObject getQueue() {
        try {
            return new JSONObject(prefs.getString("pendingRequests", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Queues the request under its name, or drops it from the queue when params is null.
     */
    public synchronized void sendRequest(String name, JSONObject params) throws JSONException {
        // Reading, changing and writing run under this instance's lock, so concurrent calls here
        // can't lose each other's entries.
        JSONObject queue = getQueue();
        if (params == null) {
            queue.remove(name);
        } else {
            queue.put(name, params);
        }
        // commit() writes synchronously, so the queue is stored before this returns.
        prefs.edit().putString("pendingRequests", queue.toString()).commit();
    }

    /**
     * Sends every queued request again.
     */
    public void syncPending() {
        // This loop walks a fresh parsed copy. Entries that sendQueued adds or removes meanwhile
        // don't change it.
        JSONObject queue = getQueue();
        Iterator<String> names = queue.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONObject entry = queue.optJSONObject(name);
            if (entry != null) {
                manager.sendQueued(name, entry.optInt("t"), entry.optJSONObject("p"));
            }
        }
        // The time is stamped once every entry has been handed to sendQueued, whatever those sends
        // end in.
        prefs.edit().putLong("lastSyncTime", System.currentTimeMillis()).apply();
    }

    /**
     * The last sync, in seconds relative to now (0 when there was none).
     */
    public Float getLastSyncTime() {
        long last = prefs.getLong("lastSyncTime", 0L);
        if (last == 0L) {
            return 0f;
        }
        // The result is zero or negative: a sync 90 s ago gives -90.0.
        return (last - System.currentTimeMillis()) / 1000f;
    }

    /**
     * Removes stored messages the desk already has that were made before the given time.
     */
    public void deleteOlderThan(long timeMillis) {
        IssueDatabase.deleteOlderThan(DateFormats.createdAt.format(new Date(timeMillis)));
    }
}
