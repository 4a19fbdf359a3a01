/*
 * On click, switches the billing screen's flipper to the entry view, found by its position among
 * the flipper's children.
 */
package app.ui;

import android.view.View;

import com.velnedex.BillingDetails;

public class BillingToggleClickListener implements View.OnClickListener {
    public final BillingDetails details;

    public BillingToggleClickListener(BillingDetails details) {
        this.details = details;
    }

    @Override public void onClick(View v) {
        BillingDetails.getFlipper(details).setDisplayedChild(
                BillingDetails.getFlipper(details).indexOfChild(BillingDetails.getEntryView(details)));
    }
}
