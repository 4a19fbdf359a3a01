/*
 * Turns the keyboard's Send action in a text field into a click on the given button, so typing and
 * tapping share one send path.
 */
package app.chat;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

public class EnterKeyListener implements TextView.OnEditorActionListener {

    public final ImageButton button;

    public EnterKeyListener(ChatComposer chatFragment, ImageButton button) {
        this.button = button;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            button.performClick();
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs
        // after the click.
        return false;
    }
}
