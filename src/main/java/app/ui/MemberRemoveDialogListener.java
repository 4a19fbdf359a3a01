/*
 * Dialog button handler that removes a member from a location. It passes the fragment's member id,
 * location id and invite value to MemberFragment.removeMember; the pressed button is not checked.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.LocationMemberActivity;

public class MemberRemoveDialogListener implements DialogInterface.OnClickListener {
    public final RemoveMemberClickListener holder;

    public MemberRemoveDialogListener(RemoveMemberClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LocationMemberActivity.MemberFragment.removeMember(holder.fragment,
                LocationMemberActivity.MemberFragment.getMemberId(holder.fragment),
                LocationMemberActivity.MemberFragment.getLocationId(holder.fragment),
                LocationMemberActivity.MemberFragment.getInvite(holder.fragment));
    }
}
