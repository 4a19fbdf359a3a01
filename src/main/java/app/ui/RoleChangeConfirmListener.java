/*
 * Applies a role change the user confirmed in the demote-self dialog opened by
 * RoleSelectionListener. It reaches the member fragment through that listener's owner field.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.LocationMemberActivity;

public class RoleChangeConfirmListener implements DialogInterface.OnClickListener {
    private final RoleSelectionListener owner;
    private final String role;

    public RoleChangeConfirmListener(RoleSelectionListener roleSelector, String selectedRole) {
        this.owner = roleSelector;
        this.role = selectedRole;
    }

    @Override
    public void onClick(DialogInterface thisDialog, int whichButton) {
        LocationMemberActivity.MemberFragment memberFragment = owner.owner;
        // The self-change argument is false here, while RoleSelectionListener's direct path passes
        // isSelfChange instead.
        LocationMemberActivity.MemberFragment.changeRole(memberFragment, LocationMemberActivity.MemberFragment.getMemberId(memberFragment), LocationMemberActivity.MemberFragment.getLocationId(owner.owner), role, false);
    }
}
