/*
 * Stores fetched subscription detail on the SubscriptionDetailActivity and then reloads it; errors
 * go to the base ApiCallback.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.SubscriptionDetailActivity;

import org.json.JSONObject;

public class SubscriptionDetailCallback extends ApiClient.ApiCallback {
    public final SubscriptionDetailActivity detailActivity;
    public SubscriptionDetailCallback(SubscriptionDetailActivity detailActivity, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.detailActivity = detailActivity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        String s = "Got subscription detail: " + response;
        SubscriptionDetailActivity.setSubscription(detailActivity, response);
        // Must follow setSubscription so the reload draws from the new data.
        SubscriptionDetailActivity.reload(detailActivity);
    }
}
