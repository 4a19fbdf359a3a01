/*
 * On a successful change request, sets result 1 on the subscription activity held by
 * SubscriptionClickListener and closes it. Errors are left to the superclass.
 */
package app.ui;

import android.app.Activity;

import org.json.JSONObject;

public class SubscriptionChangeHandler extends ApiClient.ApiCallback {
    private final SubscriptionClickListener owner;

    public SubscriptionChangeHandler(SubscriptionClickListener sub, ApiClient api, Activity activity) {
        api.super(activity);

        this.owner = sub;
    }

    @Override
    public void onSuccess(JSONObject result) {
        new StringBuilder().append("Subscription change success: ").append(result).toString();

        owner.subscription.setResult(1);
        owner.subscription.finish();
    }
}
