/*
 * Collects event records in one static JSON array that every caller shares, and nothing in this
 * class removes entries from it. logEvent wraps the caller's data with a timestamp in seconds and
 * an event id. logPeriodicResponse wraps a response string as a "periodic" record under the id
 * "r", and logAction sends its action through that path.
 */
package app.chat;

import android.test.suitebuilder.annotation.MediumTest;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.reminder.DateFormats;

@MediumTest
public final class EventLogger {
    public static JSONArray eventLog = new JSONArray();
    public static boolean decomp;

    public static void logPeriodicResponse(String response) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", "periodic");
            object.put("response", response);
            logEvent("r", object);
        } catch (JSONException e) {
        }

    }

    public static void logEvent(String id, JSONObject data) {
        JSONObject event = new JSONObject();

        try {
            if (false) {
                throw new JSONException((String) null);
            }

            DecimalFormat format = DateFormats.timestamp;
            double millis = (double) System.currentTimeMillis();
            Double.isNaN(millis);
            // The time is converted to seconds before formatting: 1500 ms becomes 1.5, which is
            // then rendered by the shared DecimalFormat.
            event.put("ts", format.format(millis / 1000.0D));
            event.put("t", id);
            event.put("d", data);
        } catch (JSONException e) {
        }

        // The event is appended even when a put failed, so the array can hold a partial record.
        eventLog.put(event);
    }

    /**
     * Logs the user's answer to the review prompt ("reviewed", "feedback", "later").
     */
    public static void logAction(String action) {
        logPeriodicResponse(action);
    }
}
