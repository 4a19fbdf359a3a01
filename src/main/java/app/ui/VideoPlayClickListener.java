/*
 * Click listener that plays the event's video by starting the player activity with the video URL
 * as intent data.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velnedex.EventActivity;
import com.velnedex.exoplayer.ExoPlayerActivity;

public class VideoPlayClickListener implements View.OnClickListener {

    public final EventActivity activity;

    public VideoPlayClickListener(EventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ExoPlayerActivity.class);
        // HLS playlists are flagged for the player
        if (activity.videoUrl.endsWith("m3u8")) {
            // For example, a URL ending in playlist.m3u8 gets content_type 2, and any other ending
            // gets no extra.
            intent.putExtra("content_type", 2);
        }
        intent.setData(Uri.parse(activity.videoUrl));
        activity.startActivity(intent);
    }
}
