/*
 * On click, gathers the card and billing address fields of the BillingDetails screen into a
 * CardPaymentRequest and submits it through the app's Recurly client. RecurlyTokenListener
 * receives the outcome. The zip text is read at click time and is handed to that listener
 * separately, so later edits to the field do not change it.
 */
package app.ui;

import android.view.View;

import com.velnedex.App;
import com.velnedex.BillingDetails;
import com.recurly.android.network.request.CardPaymentRequest;

public class CardPaymentClickListener implements View.OnClickListener {
    public final BillingDetails details;

    public CardPaymentClickListener(BillingDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        // Arguments follow the CardPaymentRequest constructor order: card value a, first name,
        // last name, card value c, and the integers from a(0) and a(1). Last comes an address
        // object built from address, city, phone, zip and country, with empty strings in the
        // remaining slots.
        CardPaymentRequest cpr = new CardPaymentRequest(BillingDetails.getCreditCard(this.details)
            .getCreditCard().a,
            BillingDetails.getFname(this.details).getText()
                .toString(),
            BillingDetails.getLname(this.details).getText().toString(),
            BillingDetails.getCreditCard(this.details).getCreditCard().c,
            BillingDetails.getCreditCard(this.details).getCreditCard().a(0)
                .intValue(),
            BillingDetails.getCreditCard(this.details).getCreditCard().a(1)
                .intValue(), new c.i.a.a.a_2(BillingDetails.getAddr(this.details).getText()
            .toString(), "", BillingDetails.getCity(this.details).getText()
            .toString(), BillingDetails.getPhone(this.details).getText()
            .toString(), BillingDetails.getZip(this.details).getText()
            .toString(), BillingDetails.getCountry(this.details), "", ""));
        ((App) this.details.getApplication()).getRecurly().a(cpr, new RecurlyTokenListener(this, BillingDetails.getZip(this.details).getText().toString()));
    }
}
