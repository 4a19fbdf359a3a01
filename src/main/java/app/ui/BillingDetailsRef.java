package app.ui;

import com.velnedex.BillingDetails;

/**
 * Holds the billing screen so callbacks can reach it.
 */
public class BillingDetailsRef implements c.e.a.c.b_2 {

    public final BillingDetails details;

    public BillingDetailsRef(BillingDetails details) {
        this.details = details;
    }

}
