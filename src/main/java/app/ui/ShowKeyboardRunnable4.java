/*
 * Runnable that asks the input method manager to show the soft keyboard for the given text field,
 * reaching the service through the fragment's activity.
 */
package app.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velnedex.SoftApDeviceAddActivity;

public class ShowKeyboardRunnable4 implements Runnable {
    public final SoftApDeviceAddActivity.DeviceAddFragment owner;
    public final EditText input;

    public ShowKeyboardRunnable4(SoftApDeviceAddActivity.DeviceAddFragment owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void run() {
        InputMethodManager imgr = (InputMethodManager) owner
                .getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 request the keyboard with neither the implicit nor the forced option.
        imgr.showSoftInput(input, 0);
    }
}
