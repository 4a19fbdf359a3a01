/*
 * Orders maps by their "created_at" text, parsed with the shared date format, with earlier dates
 * first; the constructor ignores its argument.
 */
package app.chat;

import java.util.Comparator;
import java.util.HashMap;

import app.reminder.DateFormats;

public class CreatedAtComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        HashMap firstMap = (HashMap) first;
        HashMap secondMap = (HashMap) second;
        int result = 0;

        try {
            // A missing key, a null value or a parse failure is caught, and the pair then compares
            // as equal (0).
            result = DateFormats.createdAt.parse(firstMap.get("created_at").toString()).compareTo(DateFormats.createdAt.parse(secondMap.get("created_at").toString()));
        } catch (Exception ignored) {
        }

        return result;
    }

    public CreatedAtComparator(IssueStorage owner) {}
}
