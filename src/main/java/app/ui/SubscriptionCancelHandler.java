/*
 * On a successful cancel request, sets result 1 on the subscription activity held by
 * SubscriptionClickListener and finishes it. No failure callbacks are overridden here.
 */
package app.ui;

import android.app.Activity;

import org.json.JSONObject;

public class SubscriptionCancelHandler extends ApiClient.ApiCallback {
    private final SubscriptionClickListener owner;

    public SubscriptionCancelHandler(SubscriptionClickListener sub, ApiClient api, Activity activity) {
        api.super(activity);

        this.owner = sub;
    }

    @Override
    public void onSuccess(JSONObject result) {
        new StringBuilder().append("Subscription cancel success: ").append(result).toString();

        owner.subscription.setResult(1);
        owner.subscription.finish();
    }
}
