/*
 * Submits the post when the keyboard's send action fires. Any other editor action returns false,
 * so the text view applies its default handling.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velnedex.NewPostActivity;

public class SubmitOnEnterListener implements TextView.OnEditorActionListener {
    private final NewPostActivity.PostFragment owner;

    public SubmitOnEnterListener(NewPostActivity.PostFragment newPostActivity) {
        this.owner = newPostActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            owner.submitPost();
            return true;
        }
        return false;
    }
}
