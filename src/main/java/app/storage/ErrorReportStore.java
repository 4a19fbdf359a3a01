/*
 * Stores error reports as rows of the "error_reports" SQLite table and reads them back as
 * ErrorReport objects. Every public database operation locks on the shared helper, opens a
 * connection into the static field, does its work and closes the connection before leaving the
 * lock. toContentValues flattens a report's maps into columns, and toErrorReport rebuilds the same
 * maps from those columns. The two must stay in step on column names and map keys. The exception
 * detail travels as a blob through ErrorReport's serialize and deserialize helpers.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.chat.DebugLogger;
import app.report.ErrorReport;
import app.support.util.CoreUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReportStore {
  /**
   * Holds whichever connection was opened last; it is only meaningful inside a block synchronized
   * on dbHelper, since each operation closes it before releasing the lock.
   */
  public static SQLiteDatabase database;
  /**
   * Built at class load from CoreUtils.appContext, so that context must be set before this class
   * is first touched; it also serves as the lock for every database call here.
   */
  public static final ErrorReportDbHelper dbHelper = new ErrorReportDbHelper(CoreUtils.appContext);

  /**
   * Reads only the row the cursor is on; the caller positions it, and the cursor must include
   * every column named below, as a null-projection query does.
   */
  public static ErrorReport toErrorReport(Cursor cursor) {
    ErrorReport errorReport = new ErrorReport();
    errorReport.reportId = cursor.getString(cursor.getColumnIndex("report_id"));
    errorReport.reportType = cursor.getString(cursor.getColumnIndex("report_type"));
    String deviceInfo = cursor.getString(cursor.getColumnIndex("device_info"));
    try {
      errorReport.deviceInfo = new JSONObject(deviceInfo);
    } catch (JSONException e) {
      DebugLogger.debugWithException(ErrorReport.TAG, "Error parsing JSON in setDeviceInfo", e);
    }

    Map<String, String> fieldValue = new HashMap<>();
    fieldValue.put("funnel", cursor.getString(cursor.getColumnIndex("hs_funnel")));
    fieldValue.put("bread_crumbs", cursor.getString(cursor.getColumnIndex("bread_crumbs")));
    errorReport.hsFunnelInfo = fieldValue;

    fieldValue = new HashMap<>();
    fieldValue.put("profile_id", cursor.getString(cursor.getColumnIndex("profile_id")));
    fieldValue.put("active_conversation_id", cursor.getString(cursor.getColumnIndex("active_conversation_id")));
    fieldValue.put("active_message_ids", cursor.getString(cursor.getColumnIndex("active_message_ids")));
    errorReport.profileInfo = fieldValue;

    Map<String, Object> extraInfo = new HashMap<>();
    extraInfo.put("thread_info", cursor.getString(cursor.getColumnIndex("thread_info")));
    extraInfo.put("timestamp", cursor.getString(cursor.getColumnIndex("timestamp")));
    // The blob becomes an exception object, which is why extraInfo maps to Object rather than
    // String.
    extraInfo.put("exception_detail", ErrorReport.deserializeException(cursor.getBlob(cursor.getColumnIndex("exception_detail"))));
    errorReport.extraInfo = extraInfo;

    return errorReport;
  }

  public static void saveReport(ErrorReport report) {
    if (report == null) return;
    synchronized (dbHelper) {
      database = dbHelper.getWritableDatabase();
      String[] whereArgs = new String[]{report.reportId};
      // Upsert on report_id: an existing row is overwritten, otherwise a new one is added.
      if (CoreUtils.tableHasRow(database, "error_reports", "report_id=?", whereArgs))
        database.update("error_reports", toContentValues(report), "report_id=?", whereArgs);
      else database.insert("error_reports", null, toContentValues(report));
      database.close();
    }
  }

  public static void deleteReports(List<String> reportIds) {
    // A null or empty list returns before any connection is opened.
    if (null == reportIds || reportIds.isEmpty()) return;
    synchronized (dbHelper) {
      database = dbHelper.getWritableDatabase();
      // All deletes commit together as one transaction.
      database.beginTransaction();
      for (String id :
              reportIds) {
        // Null or empty ids are skipped, so ["a", "", "b"] deletes only rows a and b.
        if (TextUtils.isEmpty(id)) continue;
        String[] whereArgs = new String[]{id};
        database.delete("error_reports", "report_id=?", whereArgs);
      }
      database.setTransactionSuccessful();
      database.endTransaction();
      database.close();
    }
  }


  public static List<ErrorReport> getReportsByType(String reportType) {
    List<ErrorReport> reports = new ArrayList<>();
    // A null or empty type returns an empty list without querying.
    if (TextUtils.isEmpty(reportType)) return reports;
    String[] whereArgs = new String[]{reportType};
    synchronized (dbHelper) {
      database = dbHelper.getReadableDatabase();
      Cursor cursor = database.query("error_reports", null, "report_type=?", whereArgs, null, null, null);
      // An empty result skips the loop and yields an empty list.
      if (cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          reports.add(toErrorReport(cursor));
          cursor.moveToNext();
        }
      }
      cursor.close();
      database.close();
    }
    return reports;
  }

  public static boolean hasReports() {
    synchronized (dbHelper) {
      database = dbHelper.getReadableDatabase();
      // Counts rows of every type, not just one report type.
      long count = DatabaseUtils.queryNumEntries(database, "error_reports");
      database.close();
      return count != 0;
    }
  }

  /**
   * deviceInfo, the three maps and the thread_info and timestamp values must be non-null, or
   * toString throws; a missing key in the two string maps just stores a null column.
   * exception_detail must be a Throwable, or null, for the cast to succeed.
   */
  public static ContentValues toContentValues(ErrorReport report) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("report_id", report.reportId);
    contentValues.put("report_type", report.reportType);
    contentValues.put("device_info", report.deviceInfo.toString());
    contentValues.put("hs_funnel", report.hsFunnelInfo.get("funnel"));
    contentValues.put("bread_crumbs", report.hsFunnelInfo.get("bread_crumbs"));
    contentValues.put("profile_id", report.profileInfo.get("profile_id"));
    contentValues.put("active_conversation_id", report.profileInfo.get("active_conversation_id"));
    contentValues.put("active_message_ids", report.profileInfo.get("active_message_ids"));
    contentValues.put("thread_info", report.extraInfo.get("thread_info").toString());
    contentValues.put("timestamp", report.extraInfo.get("timestamp").toString());
    contentValues.put("exception_detail", ErrorReport.serializeException((Throwable) report.extraInfo.get("exception_detail")));
    return contentValues;
  }
}
