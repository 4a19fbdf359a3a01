/*
 * Handles the server reply for the NewSubscription screen. A successful reply passes its country
 * and zip to NewSubscription.loadPreviewFor to load a preview. A 404 or 400 instead opens
 * BillingDetails for a result with request code 101. For a 400, the server's error text is shown
 * first.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.velnedex.BillingDetails;
import com.velnedex.NewSubscription;

import org.json.JSONObject;

public class BillingInfoCallback2 extends ApiClient.ApiCallback {
    public final NewSubscription subscription;

    public BillingInfoCallback2(NewSubscription subscription, ApiClient api, Activity activity) {
        // ApiCallback is an inner class of ApiClient, so the enclosing ApiClient instance is
        // supplied through this qualified superclass constructor call.
        api.super(activity);
        this.subscription = subscription;
    }

    @Override
    public void onHttpError(int statusCode, final JSONObject json) {
        // Other status codes do nothing here, because this override does not call the superclass
        // handler.
        if (statusCode == 404 || statusCode == 400) {
            if (statusCode == 400) {
                // display api server validation error alert
                Toast.makeText(subscription, json.optString("error"), Toast.LENGTH_SHORT).show();
            }
            // collect billing data before proceeding
            Intent intent = new Intent(subscription, BillingDetails.class);
            intent.putExtra("button_label", "Next");
            subscription.startActivityForResult(intent, 101);
        }
    }

    @Override
    public void onSuccess(JSONObject data) {
        final String msg = "Got billing info: " + data;
        NewSubscription.loadPreviewFor(subscription, data.optString("country"), data.optString("zip"));
    }
}
