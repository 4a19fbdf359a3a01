/*
 * Runnable that asks the input method service to show the soft keyboard for a given EditText.
 * Being a Runnable, it can be posted to run after the field is ready.
 */
package app.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velnedex.DeviceAddWithTokenActivity;

public class ShowKeyboardRunnable implements Runnable {
    public final DeviceAddWithTokenActivity activity;
    public final EditText input;

    public ShowKeyboardRunnable(DeviceAddWithTokenActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override public void run() {
        InputMethodManager keyboard = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A flags value of 0 requests the keyboard with no SHOW_IMPLICIT or SHOW_FORCED option.
        keyboard.showSoftInput(this.input, 0);
    }
}
