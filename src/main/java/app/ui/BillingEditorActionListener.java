/*
 * Submits the billing form whenever the text field it is attached to fires an editor action.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.velnedex.BillingDetails;

public class BillingEditorActionListener implements TextView.OnEditorActionListener {
    public final BillingDetails details;

    public BillingEditorActionListener(BillingDetails details) {
        this.details = details;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Debug text is built but not logged
        String actionMessage = "Last name editor action id: " + actionId;
        // Every action id leads to submission, and returning true marks the action as consumed, so
        // the keyboard's default behaviour does not run.
        BillingDetails.getForm(details).submit();
        return true;
    }
}
