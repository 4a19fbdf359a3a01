/*
 * Runnable that opens the soft keyboard for the given field, but only while the credentials
 * fragment is still added.
 */
package app.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velnedex.SoftApCredentialsActivity;

public class ShowManualKeyboardRunnable implements Runnable {
    public final EditText input;
    public final SoftApCredentialsActivity.CredentialsFragment owner;

    public ShowManualKeyboardRunnable(SoftApCredentialsActivity.CredentialsFragment fragment, EditText editText) {
        owner = fragment;
        input = editText;
    }

    @Override
    public void run() {
        // A fragment that is no longer added may have no activity, and getActivity() is needed
        // below to reach the system service.
        if (!owner.isAdded()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) owner.getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard with no extra show option.
        imm.showSoftInput(this.input, 0);
    }
}
