/*
 * Holds one fixed reference to a BillingDetails screen, so that tasks such as ShowKeyboardTask can
 * reach it.
 */
package app.ui;

import com.velnedex.BillingDetails;

public class BillingDetailsRef {

    public final BillingDetails details;

    public BillingDetailsRef(BillingDetails details) {
        this.details = details;
    }

}
