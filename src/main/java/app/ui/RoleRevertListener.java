/*
 * Handles Cancel in the demote-self dialog opened by RoleSelectionListener. It asks the member
 * fragment to set its revert target back to the previous role the fragment recorded.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.LocationMemberActivity;

public class RoleRevertListener implements DialogInterface.OnClickListener {
    private final RoleSelectionListener owner;

    public RoleRevertListener(RoleSelectionListener roleSelector) {
        this.owner = roleSelector;
    }

    @Override
    public void onClick(DialogInterface thisDialog, int whichButton) {
        LocationMemberActivity.MemberFragment memberFragment = owner.owner;
        LocationMemberActivity.MemberFragment.revertRole(memberFragment, LocationMemberActivity.MemberFragment.getRevertTarget(memberFragment), LocationMemberActivity.MemberFragment.getPreviousRole(owner.owner));
    }
}
