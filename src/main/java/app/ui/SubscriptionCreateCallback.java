/*
 * On a successful create, sets the NewSubscription result to 1 and finishes that screen, so its
 * caller sees the result in onActivityResult.
 */
package app.ui;

import android.app.Activity;

import org.json.JSONObject;

public class SubscriptionCreateCallback extends ApiClient.ApiCallback {
    public final SubscriptionClickListener owner;

    public SubscriptionCreateCallback(SubscriptionClickListener owner, ApiClient api, Activity activity) {
        api.super(activity);
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject data) {
        owner.subscription.setResult(1);
        owner.subscription.finish(); // done
    }
}
