/*
 * Records log calls both to Android's Log and to an in-memory, newest-first buffer of entry maps,
 * which a caller later drains. Each public logging method builds a map with "message", "level" and
 * "tag" keys (plus "exception" holding the stack trace text), passes it through addEntry, and
 * returns Log's result. The buffer is a single static list that every method shares.
 */
package app.chat;

import android.util.Log;

import app.chat.core.config.ConfigHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public final class DebugLogger {
    private static final int MAX_LOG_SIZE = 100;
    /**
     * Newest entry sits at the front and the oldest at the back.
     */
    public static LinkedList<HashMap> buffer = new LinkedList<HashMap>();

    public static int debug(String tag, String logMessage) {
        HashMap logMap = new HashMap();
        logMap.put("message", logMessage);
        logMap.put("level", Log.DEBUG);
        logMap.put("tag", tag);
        addEntry(logMap);
        return Log.d(tag, logMessage);
    }

    public static int verboseWithException(String tag, String logMessage, Throwable exception) {
        recordWithException(Log.VERBOSE, tag, logMessage, exception);
        return Log.v(tag, logMessage, exception);
    }

    public static int debugWithException(String tag, String logMessage, Throwable exception) {
        recordWithException(Log.DEBUG, tag, logMessage, exception);
        return Log.d(tag, logMessage, exception);
    }

    public static void recordWithException(Integer level, String tag, String logMessage, Throwable exception) {
        HashMap logMap = new HashMap();
        logMap.put("message", logMessage);
        logMap.put("level", level);
        logMap.put("tag", tag);
        logMap.put("exception", Log.getStackTraceString(exception));
        addEntry(logMap);
    }

    public static void addEntry(HashMap logEntry) {
        Integer debugLevel = (Integer) ConfigHolder.settings.get("dbgl");
        // The trim runs before the add and drops only one entry, so the buffer tops out at 101: at
        // size 101 it drops to 100, then the add brings it back to 101. Trimming happens even when
        // logging is off.
        if (buffer.size() > MAX_LOG_SIZE) {
            try {
                buffer.removeLast();
            } catch (NoSuchElementException ignored) { }
        }
        // Entries are only kept while debug logging is enabled
        if (debugLevel.intValue() != 0) {
            buffer.addFirst(logEntry);
        }
    }

    /**
     * Returns up to maxSize of the newest entries and discards the rest. For example, with 5
     * buffered and maxSize 3, it returns the 3 newest and the other 2 are cleared. A maxSize of
     * zero or less returns an empty list and still empties the buffer.
     */
    public static ArrayList<HashMap> drainEntries(int maxSize) {
        ArrayList<HashMap> entries = new ArrayList<HashMap>();
        int size = buffer.size();
        for (int i = 0; i < size && i < maxSize; i++) {
            try {
                entries.add(buffer.removeFirst());
            } catch (NoSuchElementException ignored) { }
        }
        buffer.clear();
        return entries;
    }
}
