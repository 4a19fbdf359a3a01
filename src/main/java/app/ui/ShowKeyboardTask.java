/*
 * Runnable that raises the soft keyboard for the address field of the BillingDetails screen that
 * owner refers to.
 */
package app.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.velnedex.BillingDetails;

public class ShowKeyboardTask implements Runnable {
    public final BillingDetailsRef owner;

    public ShowKeyboardTask(BillingDetailsRef owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        InputMethodManager c = (InputMethodManager) owner.details.getSystemService
            (Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard with neither SHOW_IMPLICIT nor SHOW_FORCED.
        c.showSoftInput(BillingDetails.getAddr(owner.details), 0);
    }
}
