/*
 * Touch handler for a BillingDetails view that passes a press on a view that already has focus to
 * BillingDetails.onFocusedTouch.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.velnedex.BillingDetails;

public class BillingDetailsTouchListener implements View.OnTouchListener {
    public final BillingDetails details;

    public BillingDetailsTouchListener(BillingDetails details) {
        this.details = details;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN, so only the first press on a focused view is
        // consumed. Every other touch returns false and keeps the default handling.
        if (event.getAction() != 0 || !v.isFocused())
            return false;
        BillingDetails.onFocusedTouch(this.details);
        return true;
    }
}
