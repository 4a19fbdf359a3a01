/*
 * Receives the server's answer to a member geo toggle. On success it stores the new state in the
 * member fragment's preferences under a key for the location and member. For the user's own
 * membership it also writes a self key and re-registers geofences. On an error or an HTTP error it
 * sets the checkbox back to the state it had before the tap.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.velnedex.LocationMemberActivity;
import com.velnedex.geofence.Geofencing;

import org.json.JSONObject;

public class GeoToggleCallback extends ApiClient.ApiCallback {
    public final GeoCheckedListener owner;
    public final boolean enabled;
    public final View checkBox;

    public GeoToggleCallback(GeoCheckedListener owner, ApiClient api, Activity activity, boolean isChecked, View checkBox) {
        api.super(activity);
        this.owner = owner;
        enabled = isChecked;
        this.checkBox = checkBox;
    }

    @Override
    public void onError(Throwable error) {
        Log.e("HB", "Change failed, " + error);
        error.printStackTrace();
        ((CheckBox)checkBox).setChecked(!enabled);
        AppUtils.handleError(error, activity);
    }

    @Override
    public void onSuccess(JSONObject data) {
        final String msg = "successfully changed: "+data;
        // keep preferences in sync
        LocationMemberActivity.MemberFragment.getPreferences(owner.fragment)
                .edit()
                .putBoolean("loc_" + LocationMemberActivity.MemberFragment.getLocationId(owner.fragment) + "_geoenabled_" +
                        LocationMemberActivity.MemberFragment.getMemberId(owner.fragment), enabled)
                .apply();
        if (LocationMemberActivity.MemberFragment.isSelf(owner.fragment)) {
            LocationMemberActivity.MemberFragment.getPreferences(owner.fragment)
                    .edit()
                    .putBoolean("loc_" + LocationMemberActivity.MemberFragment.getLocationId(owner.fragment) + "_geoenabled_self", enabled)
                    .apply();
            // Runs only for the user's own membership, after the self key has been written.
            Geofencing.registerGeofences(owner.fragment.getActivity(), null);
        }
    }

    @Override
    public void onHttpError(int statusCode, final JSONObject json) {
        ((CheckBox)checkBox).setChecked(!enabled);
        // After the box is reverted, the base class handles the HTTP error as it normally does.
        super.onHttpError(statusCode, json);
    }
}
