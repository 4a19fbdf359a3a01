/*
 * Opens the soft keyboard for the name box in AddDeviceClickListener's dialog. It runs from the
 * box's queue, after the dialog has been shown and the box has focus.
 */
package app.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ShowKeyboardRunnable3 implements Runnable {
    private final AddDeviceClickListener parent;
    private final EditText input;

    public ShowKeyboardRunnable3(AddDeviceClickListener addDeviceClickListener, EditText inputEdit) {
        this.parent = addDeviceClickListener;
        input = inputEdit;
    }

    @Override public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) parent.owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(input, 0);
    }
}
