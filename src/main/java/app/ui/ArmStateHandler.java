/*
 * Handles the server's reply to an arm or disarm request sent by ArmToggleLongClickListener. It
 * refreshes the location and its devices, and records the location id as the activity result. It
 * then sets the row's padlock icon and a toast from the pir_armed value in the reply.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.velnedex.LocationActivity;
import com.velnedex.R;

import org.json.JSONObject;

public class ArmStateHandler extends ApiClient.ApiCallback {
    private final ArmToggleLongClickListener owner;
    private final long locationId;

    public ArmStateHandler(ArmToggleLongClickListener toggle, ApiClient api, Activity fragment, long locId) {
        api.super(fragment);
        this.owner = toggle;
        locationId = locId;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Returns early when the fragment is not added, so no activity calls run.
        if (!this.owner.owner.fragment.isAdded()) {
            return;
        }

        ((LocationActivity) owner.owner.fragment.getActivity()).refreshLocation();
        ((LocationActivity) owner.owner.fragment.getActivity()).refreshDevices();

        Intent intent = new Intent();
        // Result code 1, with the location id as the "locId" extra, goes back to the activity that
        // started this one.
        intent.putExtra("locId", this.locationId);
        this.owner.owner.fragment.getActivity().setResult(1, intent);

        // The icon and toast follow the reply's pir_armed value, not the state that was requested.
        if (response.optBoolean("pir_armed")) {
            this.owner.icon.setImageResource(R.drawable.ic_padlocked);
            Toast.makeText(this.owner.owner.fragment.getActivity(), R.string.armed, Toast.LENGTH_SHORT).show();
        } else {
            this.owner.icon.setImageResource(R.drawable.ic_padunlocked);
            Toast.makeText(this.owner.owner.fragment.getActivity(), R.string.disarmed, Toast.LENGTH_SHORT).show();
        }
    }
}
