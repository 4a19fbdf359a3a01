/*
 * Asks the input method manager to show the soft keyboard for the given field, with flags 0 adding
 * no extra conditions; as a Runnable it can be run after the field exists.
 */
package app.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ShowKeyboardRunnable5 implements Runnable {
    public final NetworkSelectionListener owner;
    public final EditText editText;

    public ShowKeyboardRunnable5(NetworkSelectionListener owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) owner.migration.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}
