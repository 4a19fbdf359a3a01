/*
 * Lets the keyboard's send action submit the login form.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velnedex.LoginActivity;

public class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public final LoginActivity loginActivity;

    public LoginEditorActionListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        String debugMsg = "ActionID: ";
        debugMsg += id;
        debugMsg.toString();
        // Returning true consumes the send action. Any other action returns false, so the editor's
        // default handling, such as moving focus, still applies.
        if (id == EditorInfo.IME_ACTION_SEND) {
            loginActivity.attemptLogin();
            return true;
        }
        return false;
    }
}
