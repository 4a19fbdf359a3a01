/*
 * Handles the answer to a stream URL request for StartStreamActivity. A non-empty stream_url
 * starts the ExoPlayer screen on that URL, and the start activity then finishes whether or not a
 * player was started. A 404 schedules RefreshRunnable 1.5 seconds later while the activity is not
 * finishing; other HTTP errors go to the base handling.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.velnedex.StartStreamActivity;
import com.velnedex.exoplayer.ExoPlayerActivity;

import org.json.JSONObject;

public class StreamUrlCallback extends ApiClient.ApiCallback {
    public final StartStreamActivity startStreamActivity;
    public StreamUrlCallback(StartStreamActivity startStreamActivity, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.startStreamActivity = startStreamActivity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // optString returns "" for a missing key, so the empty check below catches an absent URL.
        final String streamUrl = response.optString("stream_url");
        // If the activity is already finishing, the response is dropped without a toast or a new
        // screen.
        if (startStreamActivity.isFinishing()) return;
        String s = "Got stream url: " + streamUrl;
        if (streamUrl == null || streamUrl.isEmpty()) {
            Toast.makeText(startStreamActivity, "No stream URL?", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(startStreamActivity, ExoPlayerActivity.class);
            intent.putExtra("content_type", 2);
            intent.setData(Uri.parse(streamUrl));
            startStreamActivity.startActivity(intent);
        }
        // Runs after both branches, so this screen closes whether or not the player was started.
        startStreamActivity.finish();
    }

    @Override
    public void onHttpError(int responseCode, JSONObject err) {
        if (responseCode == 404) {
            if (!startStreamActivity.isFinishing()) {
                Handler handler = new Handler();
                // A 404 is retried through RefreshRunnable after 1500 ms on a Handler bound to the
                // current thread's looper; nothing here limits the number of retries.
                handler.postDelayed(new RefreshRunnable(this), 1500);
            }
            return;
        }
        super.onHttpError(responseCode, err);
    }
}
