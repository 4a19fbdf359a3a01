/*
 * On a successful reactivation, sets the NewSubscription result to 1 and finishes that screen. Its
 * caller sees the same result code as for a create.
 */
package app.ui;

import android.app.Activity;

import org.json.JSONObject;

public class SubscriptionReactivateCallback extends ApiClient.ApiCallback {
    public final SubscriptionClickListener owner;

    public SubscriptionReactivateCallback(SubscriptionClickListener owner, ApiClient api, Activity activity) {
        api.super(activity);
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject data) {
        final String msg = "Subscription reactivate success: " + data;
        owner.subscription.setResult(1);
        owner.subscription.finish(); // done
    }
}
