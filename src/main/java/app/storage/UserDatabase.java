/*
 * Keeps one row per local user id in the profiles table of a SQLite file, holding the user's
 * unique id and remote profile id. findUser reads a row back into a record, or returns null when
 * none matches. save updates the row with the record's id and inserts one only when no row was
 * updated, so repeated saves never add duplicates. Both methods are synchronized on the instance,
 * so a lookup and a save never interleave on one helper.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.chat.model.ConversationRecord;

/**
 * The support profiles stored on the device, keyed by the local user id.
 */
public class UserDatabase extends SQLiteOpenHelper {

    public UserDatabase(Context context) {
        super(context, "__hs__db_profiles", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE profiles (identifier TEXT PRIMARY KEY, unique_id TEXT, profile_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and all stored profiles before it is recreated.
        db.execSQL("DROP TABLE IF EXISTS profiles");
        onCreate(db);
    }

    public synchronized ConversationRecord findUser(String userId) {
        app.chat.data.ConversationRecord record = null;
        Cursor cursor = getReadableDatabase().query("profiles", null, "identifier=?", new String[]{userId}, null, null, null);
        if (cursor.moveToFirst()) {
            record = new app.chat.data.ConversationRecord(userId);
            record.uniqueId = cursor.getString(cursor.getColumnIndex("unique_id"));
            record.remoteId = cursor.getString(cursor.getColumnIndex("profile_id"));
        }
        cursor.close();
        return record;
    }

    public synchronized void save(ConversationRecord record) {
        ContentValues values = new ContentValues();
        values.put("identifier", record.userId);
        values.put("unique_id", record.uniqueId);
        if (record instanceof app.chat.data.ConversationRecord) {
            values.put("profile_id", ((app.chat.data.ConversationRecord) record).remoteId);
        }
        SQLiteDatabase db = getWritableDatabase();
        if (db.update("profiles", values, "identifier=?", new String[]{record.userId}) == 0) {
            db.insert("profiles", null, values);
        }
    }
}
