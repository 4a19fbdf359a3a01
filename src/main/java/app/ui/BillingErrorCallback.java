/*
 * Handles the reply to a billing request sent through the API client for a billing details screen.
 * A 400 reply shows the server's error text in a long toast. Other HTTP errors go to the default
 * handling, and success closes the screen.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import com.velnedex.BillingDetails;

import org.json.JSONObject;

public class BillingErrorCallback extends ApiClient.ApiCallback {
    public final BillingDetails billingDetails;

    public BillingErrorCallback(BillingDetails activity, ApiClient apiClient, Activity origin) {
        // ApiCallback is an inner class of ApiClient, so the superclass must be built through a
        // client instance.
        apiClient.super(origin);
        this.billingDetails = activity;
    }

    @Override
    public void onHttpError(int status, JSONObject response) {
        if (status == 400) {
            // show error
            Toast.makeText(billingDetails, response.optString("error"),
                    Toast.LENGTH_LONG).show();
        } else {
            super.onHttpError(status, response);
        }
    }

    @Override
    public void onSuccess(JSONObject result) {
        billingDetails.finish();
    }
}
