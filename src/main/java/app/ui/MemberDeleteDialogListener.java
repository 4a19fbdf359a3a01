/*
 * Dialog button handler that deletes a member. It passes the id and target stored on the
 * RemoveMemberClickListener's fragment to MemberFragment.deleteMember, whichever button fired.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.LocationMemberActivity;

public class MemberDeleteDialogListener implements DialogInterface.OnClickListener {
    public final RemoveMemberClickListener holder;

    public MemberDeleteDialogListener(RemoveMemberClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LocationMemberActivity.MemberFragment.deleteMember(holder.fragment,
                LocationMemberActivity.MemberFragment.getDeleteId(holder.fragment),
                LocationMemberActivity.MemberFragment.getDeleteTarget(holder.fragment));
    }
}
