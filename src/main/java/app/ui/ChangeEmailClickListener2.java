/*
 * Sends a tap to ChangeEmailActivity.submitEmailChange, the same path ChangeEmailEditorListener
 * uses for the keyboard's send action.
 */
package app.ui;

import android.view.View;

import com.velnedex.ChangeEmailActivity;

public class ChangeEmailClickListener2 implements View.OnClickListener {
    public final ChangeEmailActivity activity;

    public ChangeEmailClickListener2(ChangeEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ChangeEmailActivity.submitEmailChange(activity);
    }
}
