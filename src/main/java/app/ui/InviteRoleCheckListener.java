/*
 * Maps the checked radio button in the invite form to a role string on the invite fragment:
 * activator, viewer or owner.
 */
package app.ui;

import android.widget.RadioGroup;

import com.velnedex.NewInviteActivity;
import com.velnedex.R;

public class InviteRoleCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final NewInviteActivity.InviteFragment presenter;

    public InviteRoleCheckListener(NewInviteActivity.InviteFragment nif) {
        presenter = nif;
    }

    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, such as -1 when the group's check is cleared, leaves the current role as
        // it was.
        switch (checkedId) {
            case R.id.activator:
                NewInviteActivity.InviteFragment.setRole(presenter, "activator");
                break;

            case R.id.viewer:
                NewInviteActivity.InviteFragment.setRole(presenter, "viewer");
                break;

            case R.id.owner:
                NewInviteActivity.InviteFragment.setRole(presenter, "owner");
                break;
        }
    }
}
