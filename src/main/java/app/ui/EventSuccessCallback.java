/*
 * API callback for loading an event. On success it passes the response body and the held activity
 * to EventActivity's static onEventLoaded, and other outcomes keep ApiCallback's handling.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.EventActivity;

import org.json.JSONObject;

public class EventSuccessCallback extends ApiClient.ApiCallback {

    public final EventActivity eventActivity;

    public EventSuccessCallback(EventActivity eventActivity, ApiClient api, Activity activity1) {
        api.super(activity1);
        this.eventActivity = eventActivity;
    }

    @Override
    public void onSuccess(JSONObject body) {
        EventActivity.onEventLoaded(eventActivity, body);
    }

}
