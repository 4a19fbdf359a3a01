package app.ui;

import com.velnedex.BillingDetails;

public class BillingDetailsListener implements c.b.f_2 {
    public final c.b.e_2 listener;
    public final BillingDetails details;

    public BillingDetailsListener(BillingDetails details, c.b.e_2 test) {
        this.details = details;
        listener = test;
    }
}
