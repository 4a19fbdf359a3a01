/*
 * Holds a billing details screen and a second object of any type, both fixed at construction and
 * exposed as fields.
 */
package app.ui;

import com.velnedex.BillingDetails;

public class BillingDetailsListener {
    public final Object listener;
    public final BillingDetails details;

    public BillingDetailsListener(BillingDetails details, Object test) {
        this.details = details;
        listener = test;
    }
}
