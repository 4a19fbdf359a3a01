/*
 * Submits the subscription choice from the NewSubscription screen. The screen's flags choose one
 * request. Change-existing PUTs the plan code, and a cancel request posts to the cancel endpoint
 * with no body. A reactivation posts the plan to the reactivate endpoint, and otherwise the plan
 * is posted to create a subscription. Each request gets its own callback.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import com.velnedex.App;
import com.velnedex.NewSubscription;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionClickListener implements View.OnClickListener {
    public final NewSubscription subscription;

    public SubscriptionClickListener(NewSubscription subscription) {
        this.subscription = subscription;
    }

    @Override
    public void onClick(View v) {
        // Disabled before anything else, so repeated taps send no second request.
        v.setClickable(false);
        JSONObject payload = new JSONObject();
        try {
            payload.put("plan", NewSubscription.getPlanCode(subscription));
        } catch (JSONException e) {
            Log.e("HB", e.toString());
            return;
        }
        ApiClient api = ((App)subscription.getApplication()).getApiClient();
        // The flags are checked in order, so change-existing wins over cancel, and cancel wins
        // over reactivate.
        if (NewSubscription.getChangeExisting(subscription)) {
            api.put("location/" + NewSubscription.getLocationId(subscription)+"/subscription", payload,
                    new SubscriptionChangeHandler(this, api, subscription));
        } else if (NewSubscription.getCancelRequested(subscription)) {
            // Cancelling needs no plan, so null is sent although the payload was built.
            api.post("location/" + NewSubscription.getLocationId(subscription) + "/subscription/cancel", null,
                    new SubscriptionCancelHandler(this, api, subscription));
        } else {
            ApiClient.ApiCallback handler;
            String endpoint;
            if (NewSubscription.getReactivateRequested(subscription)) {
                endpoint = "location/"+NewSubscription.getLocationId(subscription)+"/subscription/reactivate";
                handler = new SubscriptionReactivateCallback(this, api, subscription);
            } else {
                endpoint = "location/"+NewSubscription.getLocationId(subscription)+"/subscription";
                handler = new SubscriptionCreateCallback(this, api, subscription);
            }
            api.post(endpoint, payload, handler);
        }
    }
}
