/*
 * Runs a confirmation screen for choosing a subscription plan for one location. onCreate reads the
 * plan details and flags from the intent and leaves at once when no location id is given. It then
 * fills in the plan description and requests "user/billing" with a BillingInfoCallback2.
 * loadPreview either blanks the price lines for a cancel request or posts the plan, country and
 * zip to the location's subscription preview endpoint with a PricingCallback. onActivityResult
 * calls loadPreview for request 101 using the zip and country returned there. The static getters
 * expose the fields to code outside the class.
 */
package com.velnedex;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ui.ApiClient;
import app.ui.BillingInfoCallback2;
import app.ui.PricingCallback;
import app.ui.SubscriptionClickListener;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSubscription extends AppCompatActivity {
    /**
     * These fields are filled from intent extras in onCreate and are read later by loadPreview and
     * the static getters.
     */
    public String planCode;
    public String limit;
    public String pricing;
    public String planName;
    public long locationId;
    public boolean changeExisting;
    public View progressView;
    public View contentView;
    public TextView planDetailsView;
    public TextView planCostView;
    public TextView taxView;
    public TextView totalView;
    public boolean cancelRequested;
    public boolean reactivateRequested;

    public final void loadPreview(String country, String zip) {
        // For a cancel request no preview is fetched: the price lines are cleared and the content
        // is shown straight away.
        if (cancelRequested) {
            planCostView.setText(null);
            taxView.setText(null);
            totalView.setText(null);
            progressView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            return;
        }

        ApiClient client = ((App)this.getApplication()).getApiClient();

        JSONObject params = new JSONObject();
        try {
            params.put("plan", this.planCode);
            params.put("country", country);
            params.put("zip", zip);
        } catch (JSONException e) {
            Log.e("HB", e.toString());
            return;
        }

        // The location id goes into the path: locationId 7 gives
        // "location/7/subscription/preview".
        client.post("location/" + this.locationId + "/subscription/preview",
                params, new PricingCallback(this, Objects.requireNonNull(client), this));
    }

    @Override
    public void onActivityResult(int request, int result, Intent i) {
        String msg = "Activity result " + result + " from request " + request;

        // Only request 101 is handled here. Result code 1 must carry "zipcode" and "country"
        // extras, and any other result closes the screen.
        if (request == 101) {
            if (result == 1) {
                String zip = i.getStringExtra("zipcode");
                String country = i.getStringExtra("country");
                loadPreview(country, zip);
            } else {
                finish();
            }
        }

        // Every result, including request 101, is also passed to the default handling.
        super.onActivityResult(request, result, i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_subscription);

        Intent i = getIntent();
        this.planCode = i.getStringExtra("plan_code");
        this.planName = i.getStringExtra("plan_name");
        this.pricing = i.getStringExtra("pricing");
        this.limit = i.getStringExtra("limit");
        // The id defaults to 0 when the extra is missing, and the check below treats 0 as "no
        // location".
        this.locationId = i.getLongExtra("locId", 0);
        this.changeExisting = i.getBooleanExtra("change_existing", false);
        this.cancelRequested = i.getBooleanExtra("cancel", false);
        this.reactivateRequested = i.getBooleanExtra("reactivate", false);

        // The activity finishes before any view is looked up or request sent, so neither the
        // billing nor the preview call runs with id 0.
        if (this.locationId == 0) {
            finish();
            return;
        }

        progressView = findViewById(R.id.progress);
        contentView = findViewById(R.id.content);

        planDetailsView = (TextView)findViewById(R.id.plan_details);
        planCostView = (TextView)findViewById(R.id.plan_cost_details);
        taxView = (TextView)findViewById(R.id.tax_details);
        totalView = (TextView)findViewById(R.id.total);

        // The plan name is formatted into the template, and the pricing and limit strings are then
        // appended on lines of their own.
        String newPlanTemplate = this.getString(R.string.new_plan_with_name);
        planDetailsView.setText(String.format(newPlanTemplate, this.planName));

        planDetailsView.append("\n" + pricing);

        String limitTemplate = this.getString(R.string.video_history_limit);
        String limitString = String.format(limitTemplate, this.limit);
        planDetailsView.append("\n" + limitString);

        Button confirm = (Button)findViewById(R.id.confirm);
        confirm.setOnClickListener(new SubscriptionClickListener(this));

        ApiClient client = ((App)this.getApplication()).getApiClient();
        // Billing info is requested as soon as the screen opens.
        client.get("user/billing",
                new BillingInfoCallback2(this, Objects.requireNonNull(client), this));
    }

    public static String getPlanCode(NewSubscription object) {
        return object.planCode;
    }

    public static void loadPreviewFor(NewSubscription object, String string, String string2) {
        object.loadPreview(string, string2);
    }

    public static boolean getChangeExisting(NewSubscription object) {
        return object.changeExisting;
    }

    public static View getContentView(NewSubscription object) {
        return object.contentView;
    }

    public static long getLocationId(NewSubscription object) {
        return object.locationId;
    }

    public static boolean getCancelRequested(NewSubscription object) {
        return object.cancelRequested;
    }

    public static boolean getReactivateRequested(NewSubscription object) {
        return object.reactivateRequested;
    }

    public static TextView getPlanCostView(NewSubscription object) {
        return object.planCostView;
    }

    public static TextView getTaxView(NewSubscription object) {
        return object.taxView;
    }

    public static TextView getTotalView(NewSubscription object) {
        return object.totalView;
    }

    public static View getProgressView(NewSubscription object) {
        return object.progressView;
    }
}
