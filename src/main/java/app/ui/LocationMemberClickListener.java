/*
 * Dialog button listener that removes one member from a location. It reads the location id from
 * the settings fragment held by the owning listener and calls the API client's delete, with
 * LeaveLocationCallback handling the result.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.App;

public class LocationMemberClickListener implements DialogInterface.OnClickListener {

    public final LeaveLocationClickListener owner;
    public final long memberId;

    public LocationMemberClickListener(LeaveLocationClickListener owner, long memberId) {
        this.owner = owner;
        this.memberId = memberId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LocationSettingsFragment fragment = owner.settingsFragment;
        long locationId = LocationSettingsFragment.getLocationId(fragment);
        App app = (App) fragment.getActivity().getApplication();
        ApiClient api = app.getApiClient();
        // For location 12 and member 7, the path is location/12/member/7.
        api.delete("location/" + locationId + "/member/" + memberId,
                new LeaveLocationCallback(fragment, api,
                        fragment.getActivity()));
    }
}
