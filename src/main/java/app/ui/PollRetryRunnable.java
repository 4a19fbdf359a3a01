/*
 * Runnable that ends the adapter's polling state and then rebinds the thumbnail for the owner's
 * position and view with the payload it captured.
 */
package app.ui;

import org.json.JSONObject;

public class PollRetryRunnable implements Runnable {
    public final JSONObject payload;
    public final ThumbnailPollCallback owner;

    public PollRetryRunnable(ThumbnailPollCallback thumbnailPollCallback, JSONObject value) {
        owner = thumbnailPollCallback;
        payload = value;
    }

    @Override
    public void run() {
        // Polling is cleared first, so bindThumbnail runs with the flag already false.
        TimelineFragment.EventAdapter.setPolling(owner.owner, false);
        TimelineFragment.EventAdapter.bindThumbnail(owner.owner, owner.position, payload, owner.view);
    }
}
