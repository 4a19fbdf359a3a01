/*
 * API callback for a subscription price preview. On success it formats the subtotal, tax and total
 * from cents as local currency, fills the three price views and swaps the progress view for the
 * content. Either kind of failure shows a long toast and finishes the subscription screen.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velnedex.NewSubscription;
import com.velnedex.R;

import java.text.NumberFormat;

import org.json.JSONObject;

public class PricingCallback extends ApiClient.ApiCallback {

    public final NewSubscription subscription;

    public PricingCallback(NewSubscription subscription, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.subscription = subscription;
    }

    @Override
    public void onSuccess(JSONObject body) {
        String message = "Subscription preview success: " + body;
        NumberFormat format = NumberFormat.getCurrencyInstance();
        NewSubscription.getPlanCostView(subscription).setText(
                subscription.getString(R.string.new_sub_price, format.format((double) body.optInt("subtotal_in_cents") / 100)));
        NewSubscription.getTaxView(subscription).setText(
                subscription.getString(R.string.new_sub_tax, format.format((double) body.optInt("tax_in_cents") / 100)));
        NewSubscription.getTotalView(subscription).setText(
                subscription.getString(R.string.new_sub_total, format.format((double) body.optInt("total_in_cents") / 100)));
        NewSubscription.getProgressView(subscription).setVisibility(View.GONE);
        NewSubscription.getContentView(subscription).setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable error) {
        // The toast shows only the exception's class, not its message.
        Toast.makeText(subscription, "Error: " + error.getClass(), Toast.LENGTH_LONG).show();
        c.c.a.l.a(error);
        // The error also goes to the shared handler, with the activity held by the base callback.
        AppUtils.handleError(error, activity);
        subscription.finish();
    }

    @Override
    public void onHttpError(int errorCode, JSONObject body) {
        Log.e("HB", "Pricing fail " + errorCode + ": " + body);
        if (body != null) {
            Toast.makeText(subscription, "Error: " + body.optString("error"),
                    Toast.LENGTH_LONG).show();
        }
        // The base handling runs after the toast and before the screen closes.
        super.onHttpError(errorCode, body);
        subscription.finish();
    }
}
