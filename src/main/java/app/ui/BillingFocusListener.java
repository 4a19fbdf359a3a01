/*
 * Tells the billing details screen each time a watched input view gains focus; losing focus is
 * ignored.
 */
package app.ui;

import android.view.View;

import com.velnedex.BillingDetails;

public class BillingFocusListener implements View.OnFocusChangeListener {
    public final BillingDetails details;

    public BillingFocusListener(BillingDetails details) {
        this.details = details;
    }

    @Override public void onFocusChange(View view, boolean b) {
        if (b) {
            BillingDetails.onInputFocused(details);
        }
    }
}
