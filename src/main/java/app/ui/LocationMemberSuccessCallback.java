/*
 * API callback for removing a member from a location. On success it sets a result code on the host
 * activity and finishes it, so the caller learns whether the current user left.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.LocationMemberActivity;

import org.json.JSONObject;

public class LocationMemberSuccessCallback extends ApiClient.ApiCallback {

    public final LocationMemberActivity.MemberFragment fragment;

    public LocationMemberSuccessCallback(LocationMemberActivity.MemberFragment fragment, ApiClient api, Activity activity1) {
        api.super(activity1);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject body) {
        // A detached fragment is skipped, because its getActivity would be null.
        if (!fragment.isAdded()) {
            return;
        }
        Activity activity = fragment.getActivity();
        // Result 1 when the user removed themselves, 2 otherwise
        if (LocationMemberActivity.MemberFragment.isSelf(fragment)) {
            activity.setResult(1);
        } else {
            activity.setResult(2);
        }
        fragment.getActivity().finish();
    }

}
