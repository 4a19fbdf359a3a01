/*
 * Fills the timeline list from one page of server events. onArray walks the page in order and
 * keeps the previous event's creation time on the fragment. It inserts a date header row whenever
 * the local day changes, and marks the end of the feed when a page holds fewer than 20 events.
 * Both success and HTTP failure clear the fragment's pending-request flag, and onComplete stops
 * the refresh spinner, cross-fading the list and status views in "now" mode.
 */
package app.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.velnedex.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.util.text.JsonLogger;

public class EventsCallback extends ApiClient.ApiCallback {

    public final String label;
    public final TimelineFragment fragment;
    public final String mode;

    public EventsCallback(TimelineFragment fragment, ApiClient apiClient, Activity activity, String label, String mode) {
        apiClient.super(activity);
        this.fragment = fragment;
        this.label = label;
        this.mode = mode;
    }

    @Override
    public void onArray(JSONArray result) {
        // Returns before the adapter is touched when the fragment is detached.
        if (!fragment.isAdded()) return;
        if (result != null) {
            // A short page marks the end: 20 items leave the flag false, while 7 or 0 items set it
            // true.
            TimelineFragment.setEndReached(fragment, result.length() < 20);
            if (TimelineFragment.isEndReached(fragment)) {
                Log.i("HB", JsonLogger.newBuilder("End of events reached, result len ").append(result.length()).toString());
            }

            for (int i = 0; i < result.length(); i++) {
                try {
                    JSONObject event = result.getJSONObject(i);
                    // Both timestamps are parsed as UTC with six fractional digits and then moved
                    // to the device's zone, so the day comparison below uses local days.
                    DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSSSSS");
                    DateTime nowTime = fmt.withZoneUTC().parseDateTime(event.optString("created_time"));
                    // The fragment's stored time is the created_time of the previous event added
                    // (see setNowTime below), so each event is compared with the one before it.
                    DateTime lastTime = fmt.withZoneUTC().parseDateTime(TimelineFragment.getNowTime(fragment));

                    DateTime nowDateTime = nowTime.withZone(DateTimeZone.getDefault());
                    DateTime lastDateTime = lastTime.withZone(DateTimeZone.getDefault());

                    // a new day starts: insert a date header before the event
                    if (DateTimeComparator.getDateOnlyInstance().compare(lastDateTime, nowDateTime) > 0) {
                        // Reached when the previous event's local date is later than this event's
                        // date, so a header is added each time the list steps back to an earlier
                        // day.
                        long MILLIS_PER_DAY = DateUtils.DAY_IN_MILLIS;
                        long LOCAL_DATE_WEEK = 4 * DateUtils.DAY_IN_MILLIS;

                        // The date is formatted relative to now at one-day resolution with a
                        // four-day transition; for the header only the text before the first comma
                        // is kept.
                        String dateStr = (String) DateUtils.getRelativeDateTimeString(activity, nowDateTime.getMillis(), MILLIS_PER_DAY, LOCAL_DATE_WEEK, 0);
                        String upperStr;
                        // A result whose first character is '0' is shown as the localized "today"
                        // string instead.
                        if (TextUtils.regionMatches(dateStr, 0, "0", 0, 1)) {
                            upperStr = activity.getString(R.string.today);
                        } else{
                            String[] dateFmt = dateStr.split(",");
                            upperStr = dateFmt[0];
                        }
                        // Header rows are plain JSON objects with event_type "header" and a
                        // title-cased date, added to the same adapter as the events.
                        TimelineFragment.getAdapter(fragment).add(new JSONObject().put("event_type", "header").put("date", AppUtils.toTitleCase(upperStr)));
                    }
                    // The time is stored after any header is inserted, so the next event is
                    // compared against this one.
                    TimelineFragment.setNowTime(fragment, event.optString("created_time"));
                    TimelineFragment.getAdapter(fragment).add(event);
                } catch (JSONException e) {
                    // An event that throws JSONException is logged and skipped, and the rest of
                    // the page still loads.
                    Log.e("HB", e.getMessage());
                }
            }
        }
        TimelineFragment.setRequestPending(fragment, false);
        // The adapter is notified once, after the whole page has been added.
        TimelineFragment.getAdapter(fragment).notifyDataSetChanged();
    }

    @Override
    public void onComplete() {
        TimelineFragment.getRefreshLayout(fragment).setRefreshing(false);
        // Only a "now" fetch cross-fades the list and status views.
        if (mode.equals("now")) {
            AppUtils.crossFade(TimelineFragment.getListView(fragment), TimelineFragment.getStatusView(fragment), false);
        }
    }

    @Override
    public void onHttpError(int statusCode, JSONObject errorBody) {
        TimelineFragment.setRequestPending(fragment, false);
        String message = "Location fetch " + label + " fail code " + statusCode;
        super.onHttpError(statusCode, errorBody);
    }

}
