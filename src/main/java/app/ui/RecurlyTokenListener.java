/*
 * Receives the outcome of Recurly card tokenization started by CardPaymentClickListener. An error
 * shows its message as a short toast on the billing screen. A token sets result code 1 with the
 * country and zip code, then passes the token to BillingDetails.handleToken.
 */
package app.ui;

import android.content.Intent;
import android.widget.Toast;

import com.velnedex.BillingDetails;
import com.recurly.android.network.RecurlyError;

public class RecurlyTokenListener implements c.i.a.g_2.e_2 {
    public final CardPaymentClickListener owner;
    public final String zipcode;

    public RecurlyTokenListener(CardPaymentClickListener owner, String zipcode) {
        this.owner = owner;
        this.zipcode = zipcode;
    }

    public void a(RecurlyError err) {
        String message = "Recurly error: " + err;
        // Duration 0 is Toast.LENGTH_SHORT. The BillingDetails activity serves as the toast
        // context.
        Toast.makeText(this.owner.details, err.getErrorMessage(), 0)
            .show();
    }

    public void a(String token) {
        String message = "Got token! " + token;
        Intent d = new Intent();
        d.putExtra("country", BillingDetails.getCountry(this.owner.details));
        // zipcode holds the text captured at click time, not the field's current value.
        d.putExtra("zipcode", this.zipcode);
        this.owner.details.setResult(1, d);
        BillingDetails.handleToken(this.owner.details, token);
    }
}
