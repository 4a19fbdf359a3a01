/*
 * Handles the server's answer to a geofence transition post. On success it applies the response to
 * the application and builds a message from the returned label and whether arming changed. It
 * sends a notification only when the stored home/away state for the trigger time flips. A thrown
 * failure hands the same post back to the Geofencing object through reportTransition, while an
 * HTTP error status is only recorded before the base handling runs. onComplete clears
 * requestPending, and each success resets the error flag and both backoff values on the shared
 * Geofencing instance.
 */
package app.geofence;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ui.ApiClient;
import app.ui.AppUtils;
import c.c.a.l;

import com.velnedex.App;
import com.velnedex.R;
import com.velnedex.geofence.Geofencing;

import org.json.JSONObject;

public class GeofencePostCallback extends ApiClient.ApiCallback {
    public final Context context;
    public final Geofencing geofencing;
    public final long triggerTime;
    public final String transition;
    public final JSONObject postData;

    /**
     * The inner-class form apiClient.super(activity) binds this callback to the given ApiClient;
     * that activity is the one later passed to AppUtils.handleError.
     */
    public GeofencePostCallback(Geofencing geofencing, ApiClient apiClient, Activity activity, long triggerTime, String transition, Context context, JSONObject postData) {
        apiClient.super(activity);
        this.geofencing = geofencing;
        this.triggerTime = triggerTime;
        this.transition = transition;
        this.context = context;
        this.postData = postData;
    }

    @Override
    public void onHttpError(int statusCode, JSONObject error) {
        c.d.a.a_2.a("Geofence post failure!"+statusCode+" "+error);
        super.onHttpError(statusCode, error);
    }

    @Override
    public void onError(Throwable throwable) {
        c.d.a.a_2.a("Geofence post failure!"+throwable.toString());
        // Passes the unchanged post data, trigger time and transition back to reportTransition, so
        // the same event can be sent again.
        geofencing.reportTransition(context, postData, triggerTime, transition);
        AppUtils.handleError(throwable, activity);
    }

    @Override
    public void onComplete() {
        geofencing.requestPending = false;
    }

    @Override
    public void onSuccess(JSONObject response) {
        String message = "Post location "+triggerTime+" status "+transition+" success";
        l.a(message);
        // Without a context the application object can't be reached, so nothing is updated or
        // notified and the error flag and backoff values keep their earlier values.
        if (context == null) {
            l.a(new NullPointerException("onSuccess geofence post, context null!"));
            return;
        }

        App app = (App)context.getApplicationContext();
        app.updateFromResponse(response);

        StringBuilder sb = new StringBuilder();
        // Any non-empty arm_change counts as an arming change; a missing key gives the empty
        // string from optString and so false.
        boolean arm_change = !response.optString("arm_change").isEmpty();
        if (arm_change) {
            // Only the exact value "home" picks the entered texts; any other transition, null
            // included, picks the exited texts.
            if (TextUtils.equals(transition, "home")) {
                sb.append(app.getString(R.string.entered_and_disarmed, response.optString("label")));
            } else {
                sb.append(app.getString(R.string.exited_and_armed, response.optString("label")));
            }
        } else {
            if (TextUtils.equals(transition, "home"))
                sb.append(app.getString(R.string.entered_location, response.optString("label")));
            else
                sb.append(app.getString(R.string.exited_location, response.optString("label")));
        }

        String msg = sb.toString();
        // Null means no state is stored for this trigger time yet, and both branches treat that as
        // a change; for example "home" with a stored true sends nothing.
        Boolean lastState = app.getLastState(triggerTime);

        //Only notify when the stored state actually changes
        if (TextUtils.equals(transition, "home") && (lastState == null || !lastState)) {
            app.setLastState(triggerTime, true);
            Geofencing.notifyIfEnabled(geofencing, msg, triggerTime, arm_change);
        } else if (TextUtils.equals(transition, "away") && (lastState == null || lastState)) {
            app.setLastState(triggerTime, false);
            Geofencing.notifyIfEnabled(geofencing, msg, triggerTime, arm_change);
        }

        // These resets run whether or not a notification was sent.
        geofencing.errorNotified = false;
        geofencing.reportBackoff = 8L;
        geofencing.recheckBackoff = 8L;
    }
}
