/*
 * Lets the keyboard's Send action submit an invite. That action calls sendInvite and counts as
 * handled. Any other action returns false so the text view keeps its default behavior.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velnedex.NewInviteActivity;

public class InviteEditorActionListener implements TextView.OnEditorActionListener {
    public final NewInviteActivity.InviteFragment presenter;

    public InviteEditorActionListener(NewInviteActivity.InviteFragment nif) {
        presenter = nif;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEND) {
            presenter.sendInvite();
            return true;
        }

        return false;
    }
}
