/*
 * When run, shows the soft keyboard for one credentials input field, but only while the fragment
 * is still attached.
 */
package app.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velnedex.SoftApCredentialsActivity;

public class ShowKeyboardRunnable2 implements Runnable {
    public final SoftApCredentialsActivity.CredentialsFragment host;
    public final EditText input;

    public ShowKeyboardRunnable2(SoftApCredentialsActivity.CredentialsFragment host, EditText
            input) {
        this.host = host;
        this.input = input;
    }

    @Override
    public void run() {
        // getActivity returns null once the fragment is detached, which would break the service
        // lookup below.
        if (!host.isAdded()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) host.getActivity().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
    }
}
