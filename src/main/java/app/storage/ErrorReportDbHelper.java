/*
 * Creates the SQLite database of error reports waiting to be sent, one row per report keyed by
 * report_id, at schema version 1.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The table of error reports waiting to be sent (columns as in ErrorReportStore.toContentValues).
 */
public class ErrorReportDbHelper extends SQLiteOpenHelper {

    public ErrorReportDbHelper(Context context) {
        super(context, "__hs__db_error_reports", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // exception_detail is a BLOB, so it can hold raw bytes such as those from
        // ErrorReport.serializeException; every other column is text.
        db.execSQL("CREATE TABLE error_reports (report_id TEXT PRIMARY KEY, report_type TEXT, device_info TEXT,"
                + " hs_funnel TEXT, bread_crumbs TEXT, profile_id TEXT, active_conversation_id TEXT,"
                + " active_message_ids TEXT, thread_info TEXT, timestamp TEXT, exception_detail BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops every pending report instead of migrating it.
        db.execSQL("DROP TABLE IF EXISTS error_reports");
        onCreate(db);
    }
}
