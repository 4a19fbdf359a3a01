/*
 * API callback for changing a member's role: on success it sets result code 1 on the host activity
 * and finishes it.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.LocationMemberActivity;

import org.json.JSONObject;

public class SetRoleSuccessCallback extends ApiClient.ApiCallback {

    public final LocationMemberActivity.MemberFragment fragment;

    public SetRoleSuccessCallback(LocationMemberActivity.MemberFragment fragment, ApiClient api, Activity activity1) {
        api.super(activity1);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject body) {
        String message = "Set role success: " + body;
        Activity activity = fragment.getActivity();
        // Nothing happens if the fragment has lost its activity or the activity is already
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.setResult(1);
        activity.finish();
    }

}
