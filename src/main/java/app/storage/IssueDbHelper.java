/*
 * Defines the schema IssueDatabase works on: an issues table keyed by issue_id and a messages
 * table keyed by message_id and linked to its issue through issue_id, at schema version 1.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store of support conversations: one row per issue and one per message.
 */
public class IssueDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "__hs__db_issues";

    public IssueDbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // csat_state starts at 0, which IssueDatabase.toIssue reads as false.
        db.execSQL("CREATE TABLE issues (issue_id TEXT PRIMARY KEY, profile_id TEXT, publish_id TEXT, title TEXT,"
                + " body TEXT, created_at TEXT, updated_at TEXT, status INTEGER, csat_state INTEGER DEFAULT 0)");
        // IssueDatabase's inserts never set visible, synced or publish_id, so these defaults
        // decide a fresh message's state: synced 1, visible 0, publish_id ''.
        db.execSQL("CREATE TABLE messages (message_id TEXT PRIMARY KEY, issue_id TEXT, body TEXT, origin TEXT,"
                + " type TEXT, created_at TEXT, author TEXT, meta TEXT, screenshot TEXT, seen INTEGER,"
                + " invisible INTEGER, in_progress INTEGER, visible INTEGER DEFAULT 0, synced INTEGER DEFAULT 1,"
                + " publish_id TEXT DEFAULT '')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables, losing stored conversations and unsent messages;
        // onCreate then rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS issues");
        db.execSQL("DROP TABLE IF EXISTS messages");
        onCreate(db);
    }
}
