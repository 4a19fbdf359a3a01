/*
 * Handles a tap on a member's geo checkbox. It records a Member Geo tracking event, then sends the
 * new state as geo_enabled in a PUT to location/{locId}/member/{memberId}. GeoToggleCallback
 * handles the reply and receives the checkbox and the requested state, so it can undo the tick on
 * failure.
 */
package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.velnedex.App;
import com.velnedex.LocationMemberActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoCheckedListener implements View.OnClickListener {
    public final LocationMemberActivity.MemberFragment fragment;

    public GeoCheckedListener(LocationMemberActivity.MemberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Read after the click has toggled it, so this is already the new state.
        boolean isChecked = ((CheckBox)v).isChecked();
        final String msg1 = "onCheckedchanged: " + isChecked;
        // tracking
        try {
            JSONObject args = new JSONObject();
            args.put("On", isChecked);
            args.put("locId", LocationMemberActivity.MemberFragment.getLocationId(fragment));
            args.put("Member ID", LocationMemberActivity.MemberFragment.getMemberId(fragment));
            args.put("Invite", LocationMemberActivity.MemberFragment.getInvite(fragment));
            ((App) fragment.getActivity().getApplication()).getTracker().track("Member Geo", args);
        } catch (JSONException ignore) {}
        ApiClient api = ((App)fragment.getActivity().getApplication()).getApiClient();
        JSONObject payload = new JSONObject();
        try {
            payload.put("geo_enabled", isChecked);
        } catch (JSONException e) {
            Log.e("HB", e.toString());
            // If the payload can't be built, nothing is sent and the checkbox keeps its new state.
            return;
        }
        api.put("location/" + LocationMemberActivity.MemberFragment.getLocationId(fragment) + "/member/" + LocationMemberActivity.MemberFragment.getMemberId(fragment), payload,
                new GeoToggleCallback(this, api, fragment.getActivity(), isChecked, v));
    }
}
