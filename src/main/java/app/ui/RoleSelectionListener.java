/*
 * Turns a radio choice on the member screen into a role change. The checked id maps to "owner",
 * "activator" or "viewer". If the member fragment reports that the change would demote the user
 * themself, a confirm dialog decides: RoleChangeConfirmListener applies the change and
 * RoleRevertListener undoes it. Otherwise the change is sent at once.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.RadioGroup;

import com.velnedex.LocationMemberActivity;
import com.velnedex.R;

public class RoleSelectionListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Package-private so both dialog listeners can reach the member fragment through this object.
     */
    final LocationMemberActivity.MemberFragment owner;

    public RoleSelectionListener(LocationMemberActivity.MemberFragment memberFragment) {
        this.owner = memberFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String tentativeRole;
        switch (checkedId) {
            case R.id.owner:
                tentativeRole = "owner";
                break;

            case R.id.activator:
                tentativeRole = "activator";
                break;

            // Any id other than owner or activator, including an unknown one, selects viewer.
            default:
                tentativeRole = "viewer";
                break;
        }
        final String role = tentativeRole;

        if (LocationMemberActivity.MemberFragment.isDemotingSelf(owner)) {
            new AlertDialog.Builder(owner.getActivity())
                    .setTitle(R.string.change_role)
                    .setMessage(R.string.demote_self_confirm)
                    .setPositiveButton(
                            R.string.yes_change, new RoleChangeConfirmListener(this, role))
                    .setNegativeButton(android.R.string.cancel, new RoleRevertListener(this))
                    .show();
        } else {
            LocationMemberActivity.MemberFragment memberFragment = owner;
            // isSelfChange is passed through here, unlike the confirmed path, which always passes
            // false.
            LocationMemberActivity.MemberFragment.changeRole(memberFragment, LocationMemberActivity.MemberFragment.getMemberId(memberFragment),
                    LocationMemberActivity.MemberFragment.getLocationId(owner), role,
                    LocationMemberActivity.MemberFragment.isSelfChange(owner));
        }
    }
}
