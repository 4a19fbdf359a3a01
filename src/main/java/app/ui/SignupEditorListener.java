/*
 * Starts a signup attempt when the keyboard action on the bound text field is the sign-up action
 * or a plain Enter key (IME_NULL).
 */
package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velnedex.R;
import com.velnedex.SignupActivity;

public class SignupEditorListener implements TextView.OnEditorActionListener {
    public final SignupActivity signup;

    public SignupEditorListener(SignupActivity signup) {
        this.signup = signup;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == R.id.sign_up || id == EditorInfo.IME_NULL) {
            signup.attemptSignup();
            // Returning true consumes the action; any other action returns false and keeps the
            // default handling.
            return true;
        }
        return false;
    }
}
