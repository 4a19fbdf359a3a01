/*
 * Lets the keyboard's send action submit the email change, sharing the submit path with the button
 * listener.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velnedex.ChangeEmailActivity;

public class ChangeEmailEditorListener implements TextView.OnEditorActionListener {
    public final ChangeEmailActivity activity;

    public ChangeEmailEditorListener(ChangeEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        String message = "ActionID: " + i;
        // Only IME_ACTION_SEND is consumed. Returning false for any other action leaves the
        // editor's default handling in place.
        if (i == EditorInfo.IME_ACTION_SEND) {
                ChangeEmailActivity.submitEmailChange(activity);
                return true;
        }

        return false;
    }
}
