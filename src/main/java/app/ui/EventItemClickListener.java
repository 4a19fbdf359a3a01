/*
 * Handles taps on timeline events. An event flagged need_subscription always opens the
 * subscription screen for the location. Otherwise a capture event opens EventActivity with its
 * media URL, id, location and full JSON, and a user_post with media_url shows that image in the
 * timeline's expanded image view. Other event types do nothing.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velnedex.App;
import com.velnedex.EventActivity;
import com.velnedex.SubscriptionDetailActivity;

import org.json.JSONObject;

public class EventItemClickListener implements AdapterView.OnItemClickListener {
    public final TimelineFragment host;

    public EventItemClickListener(TimelineFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        final JSONObject event;
        // Adapter items must be JSONObjects; anything else throws ClassCastException here.
        event = (JSONObject) parent.getItemAtPosition(position);
        if (event == null) {
            return;
        }
        // This check comes before event_type, so an event needing a subscription never opens
        // media; the result returns with request code 108.
        if (event.optBoolean("need_subscription", false)) {
            String debugMsg = "Need subscription for event ";
            debugMsg += event;
            debugMsg.toString();
            Intent myIntent = new Intent(host.getActivity().getBaseContext(), SubscriptionDetailActivity.class);
            myIntent.putExtra("locId", TimelineFragment.getLocationId(host));
            host.startActivityForResult(myIntent, 108, null);
            return;
        }
        // optString returns "" when event_type is missing, so the comparisons never see null.
        if (event.optString("event_type").equals("capture")) {
            Intent galleryIntent = new Intent(host.getActivity().getApplication().getApplicationContext(), EventActivity.class);
            galleryIntent.putExtra("uri", event.optString("media_url"));
            // optLong yields 0 if id is absent.
            galleryIntent.putExtra("evId", event.optLong("id"));
            galleryIntent.putExtra("locId", TimelineFragment.getLocationId(host));
            galleryIntent.putExtra("event", event.toString());
            host.startActivity(galleryIntent, null);
        } else if (event.optString("event_type").equals("user_post")) {
            if (event.has("media_url")) {
                String mediaPath = event.optString("media_url");
                ImageLoader imageLoader = ((App) host.getActivity().getApplication()).getApiClient().imageLoader;
                // The image loader fetches the URL through the API queue; the progress view and
                // the image are made visible only after the URL is set.
                NetworkImageView.class.cast(TimelineFragment.getExpandedImage(host)).setImageUrl(mediaPath, imageLoader);
                TimelineFragment.getExpandedImageProgress(host).setVisibility(View.VISIBLE);
                TimelineFragment.getExpandedImage(host).setVisibility(View.VISIBLE);
            }
        }
    }
}
