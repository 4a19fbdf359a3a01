/*
 * Click listener that asks for confirmation before removing someone from a location. It picks one
 * of three dialogs, for leaving yourself, revoking an invitation or removing another user. All
 * three share a No button that only dismisses the dialog and a Yes button handled by
 * MemberRemoveDialogListener, which receives this object.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.velnedex.LocationMemberActivity;
import com.velnedex.R;

import org.json.JSONObject;

public class RemoveMemberClickListener implements View.OnClickListener {

    public final LocationMemberActivity.MemberFragment owner;
    public final JSONObject member;
    /** The same fragment under the name the dialog listeners read. */
    public final LocationMemberActivity.MemberFragment fragment;

    public RemoveMemberClickListener(LocationMemberActivity.MemberFragment owner, JSONObject member) {
        this.owner = owner;
        this.member = member;
        this.fragment = owner;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity())
                .setNegativeButton(owner.getString(R.string.no), null);
        // The self check comes first, so the leave wording is used even when the member is also an
        // invite.
        if (LocationMemberActivity.MemberFragment.isSelf(owner)) {
            builder
                .setMessage(owner.getString(R.string.confirm_self_leave_location))
                .setTitle(owner.getString(R.string.leave_location))
                .setPositiveButton(owner.getString(R.string.yes_leave_location), new MemberRemoveDialogListener(this))
                .show();
        } else if (LocationMemberActivity.MemberFragment.isInvite(owner)) {
            builder
                .setMessage(owner.getString(R.string.confirm_revoke_invitation))
                .setTitle(owner.getString(R.string.revoke_invitation))
                .setPositiveButton(owner.getString(R.string.yes_revoke_invite), new MemberRemoveDialogListener(this))
                .show();
        } else {
            // Only this branch names the member, using its name field, or empty text when the
            // field is absent.
            builder
                .setMessage(owner.getString(R.string.confirm_user_remove, member.optString("name")))
                .setTitle(owner.getString(R.string.remove_user))
                .setPositiveButton(owner.getString(R.string.yes_remove), new MemberRemoveDialogListener(this))
                .show();
        }
    }
}
