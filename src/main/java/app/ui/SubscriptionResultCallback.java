/*
 * After a subscription change succeeds, stores the new subscription, reloads the screen and sets
 * result code 1 with the subscription JSON as a string extra for whoever started the activity for
 * a result.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import com.velnedex.SubscriptionDetailActivity;

import org.json.JSONObject;

public class SubscriptionResultCallback extends ApiClient.ApiCallback {
    public final SubscriptionDetailActivity detailActivity;
    public SubscriptionResultCallback(SubscriptionDetailActivity detailActivity, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.detailActivity = detailActivity;

    }

    @Override
    public void onSuccess(JSONObject resp) {
        SubscriptionDetailActivity.setSubscription(detailActivity, resp);
        SubscriptionDetailActivity.reload(detailActivity);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("subscription", resp.toString());
        // Only the result is set here; the activity is not finished, so the caller receives it
        // once the activity finishes later.
        detailActivity.setResult(1, resultIntent);
    }
}
