/*
 * Lets the user see or replace the card used for billing. onCreate binds the form views, attaches
 * listeners to the submit, change-card and address controls, and asks for "user/billing", whose
 * reply BillingInfoCallback receives. A card token given to handleToken is posted back to
 * "user/billing", and BillingErrorCallback takes that reply. The static getters let the listener
 * and callback classes reach this activity's views, and the one handler posts the keyboard tasks
 * for the address field.
 */
package com.velnedex;

import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import app.ui.ApiClient;
import app.ui.BillingDetailsRef;
import app.ui.BillingDetailsTouchListener;
import app.ui.BillingEditorActionListener;
import app.ui.BillingErrorCallback;
import app.ui.BillingFocusListener;
import app.ui.BillingInfoCallback;
import app.ui.BillingToggleClickListener;
import app.ui.CardPaymentClickListener;
import app.ui.ShowKeyboardTask;

import c.b.CardForm;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the card on file (GET user/billing), or, when there is none or the user asks to change
 * it, a card form. The card is tokenised by the billing service and the token is saved with
 * POST user/billing; the result (1) carries the country and zip code.
 */
public class BillingDetails extends AppCompatActivity {
    public View progressView;
    public ViewAnimator flipper;
    public View entryView;
    public View detailsView;
    public TextView cardNumberView;
    public EditText fname;
    public EditText lname;
    public EditText addr;
    public EditText city;
    public EditText phone;
    public EditText zip;
    public EditText country;
    public CardForm creditCard;
    public final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_details);

        progressView = findViewById(R.id.progress);
        flipper = (ViewAnimator) findViewById(R.id.flipper);
        entryView = findViewById(R.id.billing_entry);
        detailsView = findViewById(R.id.billing_details);
        cardNumberView = (TextView) findViewById(R.id.card_number);
        fname = (EditText) findViewById(R.id.fname);
        lname = (EditText) findViewById(R.id.lname);
        addr = (EditText) findViewById(R.id.addr);
        city = (EditText) findViewById(R.id.city);
        phone = (EditText) findViewById(R.id.phone);
        zip = (EditText) findViewById(R.id.zip);
        country = (EditText) findViewById(R.id.country);
        creditCard = (CardForm) findViewById(R.id.credit_card);

        Button submit = (Button) findViewById(R.id.submit);
        // The optional "button_label" extra renames the submit button; without it the layout's own
        // text stays.
        String label = getIntent().getStringExtra("button_label");
        if (label != null) {
            submit.setText(label);
        }
        submit.setOnClickListener(new CardPaymentClickListener(this));
        // The card form keeps the same button that CardPaymentClickListener is attached to.
        creditCard.submitButton = submit;
        findViewById(R.id.change_card).setOnClickListener(new BillingToggleClickListener(this));
        lname.setOnEditorActionListener(new BillingEditorActionListener(this));
        addr.setOnFocusChangeListener(new BillingFocusListener(this));
        addr.setOnTouchListener(new BillingDetailsTouchListener(this));

        ApiClient client = ((App) getApplication()).getApiClient();
        // requireNonNull makes a missing client fail here with a NullPointerException rather than
        // inside the callback.
        client.get("user/billing", new BillingInfoCallback(this, Objects.requireNonNull(client), this));
    }

    @Override
    public void onStop() {
        super.onStop();
        ((App) getApplication()).getApiClient().requestQueue.cancelAll(this);
    }

    /**
     * Saves the card token with the service; BillingErrorCallback finishes on success.
     */
    public static void handleToken(BillingDetails details, String token) {
        JSONObject params = new JSONObject();
        // put only throws here for a null key, so the early return sends nothing and leaves the
        // progress view as it was.
        try {
            params.put("token", token);
        } catch (JSONException e) {
            return;
        }
        // The progress view is shown before the request goes out, so it is visible for as long as
        // the save takes.
        details.progressView.setVisibility(View.VISIBLE);
        ApiClient client = ((App) details.getApplication()).getApiClient();
        client.post("user/billing", params, new BillingErrorCallback(details, Objects.requireNonNull(client), details));
    }

    /**
     * A touch on the already focused address field raises the keyboard again.
     */
    public static void onFocusedTouch(BillingDetails details) {
        // A touch posts the task at once, because the field already has focus and no layout change
        // is pending.
        details.handler.post(new ShowKeyboardTask(new BillingDetailsRef(details)));
    }

    /**
     * The address field got focus: the keyboard is raised once the view can take it.
     */
    public static void onInputFocused(BillingDetails details) {
        // On gaining focus the task waits 200 ms rather than running at once, giving the view time
        // before the keyboard is asked for.
        details.handler.postDelayed(new ShowKeyboardTask(new BillingDetailsRef(details)), 200);
    }

    public static View getProgressView(BillingDetails details) {
        return details.progressView;
    }

    public static ViewAnimator getFlipper(BillingDetails details) {
        return details.flipper;
    }

    public static View getEntryView(BillingDetails details) {
        return details.entryView;
    }

    public static View getDetailsView(BillingDetails details) {
        return details.detailsView;
    }

    public static TextView getCardNumberView(BillingDetails details) {
        return details.cardNumberView;
    }

    public static EditText getFname(BillingDetails details) {
        return details.fname;
    }

    public static EditText getLname(BillingDetails details) {
        return details.lname;
    }

    public static EditText getAddr(BillingDetails details) {
        return details.addr;
    }

    public static EditText getCity(BillingDetails details) {
        return details.city;
    }

    public static EditText getPhone(BillingDetails details) {
        return details.phone;
    }

    public static EditText getZip(BillingDetails details) {
        return details.zip;
    }

    /**
     * Unlike the other getters this returns the text, trimmed: " US " becomes "US", and an empty
     * field gives "".
     */
    public static String getCountry(BillingDetails details) {
        return details.country.getText().toString().trim();
    }

    public static CardForm getCreditCard(BillingDetails details) {
        return details.creditCard;
    }

    /**
     * Same field as getCreditCard; both names return the one CardForm.
     */
    public static CardForm getForm(BillingDetails details) {
        return details.creditCard;
    }
}
