/*
 * Shows a location's subscription plan and builds a column of text and action buttons from the
 * server's section list. The subscription JSON comes from the "subscription" extra or, if that
 * extra is absent, from a GET whose callback receives this activity. loadSubscription then fills
 * the plan name and description and adds the sections. Any result from a launched screen clears
 * the sections and fetches the subscription again through a different callback. Static helpers
 * expose the subscription, reloading and the location id to other classes.
 */
package com.velnedex;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ApiClient;
import app.ui.PlanClickListener;
import app.ui.SubscriptionDetailCallback;
import app.ui.SubscriptionResultCallback;

import c.c.a.l;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionDetailActivity extends AppCompatActivity {
    public JSONObject subscription;
    public TextView planNameView;
    public TextView planDescriptionView;
    public ViewGroup sectionsContainer;
    public long locationId;

    /**
     * Returns the value it stores, so a caller can use it in the same expression.
     */
    static public JSONObject setSubscription(SubscriptionDetailActivity activity, JSONObject subscription) {
        activity.subscription = subscription;
        return subscription;
    }

    static public void reload(SubscriptionDetailActivity activity) {
        activity.loadSubscription();
    }

    static public long getLocationId(SubscriptionDetailActivity activity) {
        return activity.locationId;
    }

    /**
     * Each element is handled by its "type". "text" gives a centered label. "upgrade", "switch",
     * "cancel" and "reactivate" each give a colored button, a pricing label and a spacer. Any
     * other type is skipped. An element that is not an object throws JSONException, which is
     * logged, and the loop moves on to the next element.
     */
    public final void addSections(JSONArray sections) {
        String msg = "Subscription sections: " + sections;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Sixteen dp converted to pixels. At a density of 2.0, each margin is 32 px.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        params.setMargins(margin, margin, margin, margin);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < sections.length(); ++i) {
            try {
                JSONObject section = sections.getJSONObject(i);
                String type = section.optString("type");
                if (TextUtils.equals(type, "text")) {
                    // Display text centered
                    TextView text = new TextView(this);
                    text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    text.setLayoutParams(params);
                    text.setText(section.optString("text"));
                    sectionsContainer.addView(text);
                } else if (TextUtils.equals(type, "upgrade") ||
                        TextUtils.equals(type, "switch") ||
                        TextUtils.equals(type, "cancel") ||
                        TextUtils.equals(type, "reactivate")) {
                    // Each button gets its own intent. Cancel and reactivate add a boolean extra.
                    // Upgrade and switch add none and are labeled with the section's "plan_name".
                    // The listener receives the section, the intent and the type.
                    final Intent intent = new Intent(this, NewSubscription.class);
                    Button button = new Button(this);
                    if (TextUtils.equals(type, "cancel")) {
                        button.setBackgroundColor(this.getResources().getColor(R.color.alert_red));
                        button.setText(R.string.cancel_subscription);
                        intent.putExtra("cancel", true);
                    } else if (TextUtils.equals(type, "reactivate")) {
                        button.setBackgroundColor(this.getResources().getColor(R.color.blue1));
                        button.setText(R.string.reactivate_subscription);
                        intent.putExtra("reactivate", true);
                    } else {
                        button.setBackgroundColor(this.getResources().getColor(R.color.blue1));
                        button.setText(section.optString("plan_name"));
                    }
                    button.setTextColor(this.getResources().getColor(android.R.color.white));
                    button.setLayoutParams(buttonParams);
                    // At a density of 3.0, this six dp padding is 18 px.
                    int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                    button.setPadding(pad, pad, pad, pad);
                    button.setOnClickListener(new PlanClickListener(this, section, intent, type));
                    sectionsContainer.addView(button);

                    TextView text = new TextView(this);
                    text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    text.setLayoutParams(buttonParams);
                    text.setText(section.optString("pricing"));
                    sectionsContainer.addView(text);

                    View spacer = new View(this);
                    spacer.setLayoutParams(params);
                    sectionsContainer.addView(spacer);
                } else if (TextUtils.equals(type, "cancel")) {
                    // Already handled above
                }
            } catch (JSONException e) {
                l.a(e);
            }
        }
    }

    /**
     * Requires subscription to hold a "meta" object with a "sections" array. If either is missing,
     * the method logs and finishes, after the name and description may already have been set. It
     * never clears the container, so onActivityResult clears it before fetching again.
     */
    public final void loadSubscription() {
        // display
        JSONObject subMeta;
        try {
            subMeta = subscription.getJSONObject("meta");
            planNameView.setText(subMeta.optString("plan_name"));
            planDescriptionView.setText(subMeta.optString("plan_description"));
            addSections(subMeta.getJSONArray("sections"));
        } catch (JSONException e) {
            Log.e("HB", "Bad subscription metadata: " + e);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_detail);
        // The views are looked up before any load, because loadSubscription can run inside this
        // method.
        sectionsContainer = (ViewGroup) findViewById(R.id.content);
        planNameView = (TextView) findViewById(R.id.plan_name);
        planDescriptionView = (TextView) findViewById(R.id.plan_description);

        Intent intent = getIntent();
        locationId = intent.getLongExtra("locId", 0);
        if (intent.hasExtra("subscription")) {
            try {
                // An extra that is not valid JSON finishes the activity.
                subscription = new JSONObject(intent.getStringExtra("subscription"));
                loadSubscription();
            } catch (JSONException e) {
                Log.e("HB", "Bad subscription: " + e);
                finish();
            }
        } else {
            // No subscription in intent, request from server
            App app = (App) getApplication();

            final ApiClient apiClient = app.getApiClient();

            // For example, location 8 gives "location/8/subscription?meta=true". A missing locId
            // extra sends 0.
            String urlSuffix = "location/" + locationId + "/subscription?meta=true";
            apiClient.get(urlSuffix,
                    new SubscriptionDetailCallback(this, Objects.requireNonNull(apiClient), this));
        }
    }

    /**
     * The request and result codes are ignored, so any return from a launched screen triggers a
     * fresh fetch. The sections are cleared first so the reload does not add them twice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String msg = "Subscription detail - Got activity result " + resultCode + " for request " + requestCode;
        sectionsContainer.removeAllViews();
        App app = (App) getApplication();

        final ApiClient apiClient = app.getApiClient();

        String urlSuffix = "location/" + locationId + "/subscription?meta=true";
        apiClient.get(urlSuffix,
                new SubscriptionResultCallback(this, Objects.requireNonNull(apiClient), this));
    }
}
