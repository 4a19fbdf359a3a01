/*
 * Click handler for one subscription plan. It fills the given intent with the activity's location
 * id and the plan's code, pricing, name and limit, marks it as a change of the existing plan in
 * switch mode, and starts it for a result under code 101.
 */
package app.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.velnedex.SubscriptionDetailActivity;

import org.json.JSONObject;

public class PlanClickListener implements View.OnClickListener {
    public final String mode;
    /**
     * Plan JSON; optString turns any missing field into an empty string.
     */
    public final JSONObject plan;
    /**
     * The same intent instance is filled on every click, so extras set by an earlier click stay
     * unless overwritten; this listener never removes change_existing.
     */
    public final Intent intent;
    public final SubscriptionDetailActivity activity;
    public PlanClickListener(SubscriptionDetailActivity activity, JSONObject plan, Intent intent, String mode) {
        this.activity = activity;
        this.plan = plan;
        this.intent = intent;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        String s = "Clicked on plan code " + plan.optString("plan_code") + " pricing " + plan.optString("pricing");

        intent.putExtra("locId", SubscriptionDetailActivity.getLocationId(activity));
        intent.putExtra("plan_code", plan.optString("plan_code"));
        intent.putExtra("pricing", plan.optString("pricing"));
        intent.putExtra("plan_name", plan.optString("plan_name"));
        intent.putExtra("limit", plan.optString("limit"));
        // Any mode other than "switch", including null, leaves change_existing unset.
        if (TextUtils.equals(mode, "switch")) {
            intent.putExtra("change_existing", true);
        }
        activity.startActivityForResult(intent, 101);
    }
}
