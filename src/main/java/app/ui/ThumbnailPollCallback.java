/*
 * Polls one timeline event until it has a thumbnail. When the polled event has "thumbnail_url", it
 * replaces the event at the given position and refreshes the adapter. Otherwise it schedules a
 * PollRetryRunnable after 1500 ms, but only if the adapter is not already busy. The adapter's busy
 * flag is set here before the retry is posted.
 */
package app.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import org.json.JSONObject;

public class ThumbnailPollCallback extends ApiClient.ApiCallback {
    public final TimelineFragment.EventAdapter owner;
    public final int position;
    public final View view;

    public ThumbnailPollCallback(TimelineFragment.EventAdapter owner, ApiClient client, Activity activity, int position, View view) {
        client.super(activity);
        this.owner = owner;
        this.position = position;
        this.view = view;
    }

    @Override public void onSuccess(JSONObject poll) {
        String s = "Polled, got: " + poll;
        if (poll.has("thumbnail_url")) {
            // The bounds check skips the update if the event list shrank while the poll was in
            // flight. For example, position 5 with a list of size 5 is ignored.
            if (this.position < TimelineFragment.getEvents(this.owner.timelineFragment).size()) {
                TimelineFragment.getEvents(owner.timelineFragment).set(this.position, poll);
                TimelineFragment.getAdapter(owner.timelineFragment).notifyDataSetChanged();
            }
        } else if (!TimelineFragment.EventAdapter.isBusy(owner)) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one.
            Handler h = new Handler();
            TimelineFragment.EventAdapter.setBusy(owner, true);
            h.postDelayed(new PollRetryRunnable(this, poll), 1500);
        }
    }
}
