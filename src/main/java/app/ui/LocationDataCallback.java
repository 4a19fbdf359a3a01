/*
 * Loads one list for a location, chosen by type: "device" or "member". Each element with a
 * positive id goes into the caller's map under that id and into the app's cache, and then the
 * matching pager page is refreshed. On an error, the matching page stops its refresh spinner and
 * cross-fades its views. For members, an owner's page then requests the location's invites.
 */
package app.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.velnedex.App;
import com.velnedex.LocationActivity;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationDataCallback extends ApiClient.ApiCallback {
    public final LocationActivity locationActivity;
    /**
     * Filled in place and shared with the caller; in this class its keys are Long ids, for members
     * as well as devices.
     */
    public final android.support.v4.util.ArrayMap devices;
    /**
     * Chooses the branch in every method. Any other value still puts entries into the map, but it
     * does not cache them or touch a page.
     */
    public final String type;

    public LocationDataCallback(LocationActivity activity, ApiClient apiClient, Activity origin,
                                android.support.v4.util.ArrayMap devices, String type) {
        apiClient.super(origin);
        this.locationActivity = activity;
        this.devices = devices;
        this.type = type;
    }

    @Override public void onHttpError(int status, JSONObject response) {
        // Page 1 holds the device list and page 2 the people list; either one may be null, hence
        // the checks below.
        DeviceListFragment devicesFragment = (DeviceListFragment) LocationActivity
                .getPagerAdapter(locationActivity).getPage(1);
        LocationPeopleFragment peopleFragment = (LocationPeopleFragment) LocationActivity
                .getPagerAdapter(locationActivity).getPage(2);

        if (devicesFragment != null && TextUtils.equals(type,
                "device")) {
            // Stops the pull-to-refresh spinner and cross-fades between the list and status views.
            devicesFragment.refreshLayout.setRefreshing(false);
            AppUtils.crossFade(devicesFragment.listView, devicesFragment.statusView, false);
        }

        if (peopleFragment != null && TextUtils.equals(type,
                "member")) {
            peopleFragment.refreshLayout.setRefreshing(false);
            AppUtils.crossFade(peopleFragment.listView, peopleFragment.statusView,
                    false);
        }

        // After the UI cleanup, the superclass still handles the HTTP error.
        super.onHttpError(status, response);
    }

    /**
     * Same page cleanup as onHttpError, but the error goes to AppUtils.handleError together with
     * activity instead of to the superclass.
     */
    @Override public void onError(Throwable err) {
        DeviceListFragment devicesFragment = (DeviceListFragment) LocationActivity
                .getPagerAdapter(locationActivity).getPage(1);
        LocationPeopleFragment peopleFragment = (LocationPeopleFragment) LocationActivity
                .getPagerAdapter(locationActivity).getPage(2);

        if (devicesFragment != null && TextUtils.equals(type,
                "device")) {
            devicesFragment.refreshLayout.setRefreshing(false);
            AppUtils.crossFade(devicesFragment.listView, devicesFragment.statusView, false);
        }

        if (peopleFragment != null && TextUtils.equals(type,
                "member")) {
            peopleFragment.refreshLayout.setRefreshing(false);
            AppUtils.crossFade(peopleFragment.listView, peopleFragment.statusView,
                    false);
        }

        AppUtils.handleError(err, activity);
    }

    @Override
    public void onArray(JSONArray result) {
        // A null array is ignored completely, and no page is refreshed.
        if (result != null) {
            for (int i = 0; i < result.length(); i++) {
                try {
                    JSONObject device = result.getJSONObject(i);
                    // Elements with a missing, zero or negative id are skipped. For example, ids
                    // [12, 0, 7] store 12 and 7. A repeated id replaces the earlier entry.
                    long devId = device.optLong("id", 0);
                    if (devId > 0) {
                        devices.put(devId, device);

                        // cacheMember takes the location id first and cacheDevice takes it second;
                        // keep these argument orders when editing.
                        if (TextUtils.equals(type, "member")) {
                            ((App) locationActivity.getApplication()).cacheMember
                                    (LocationActivity.getLocationId(locationActivity), device);
                        }
                        if (TextUtils.equals(type, "device")) {
                            ((App) locationActivity.getApplication()).cacheDevice(device,
                                    LocationActivity.getLocationId(locationActivity));
                        }
                    }
                } catch (JSONException e) {
                    // A malformed element is logged and skipped, and the loop goes on to the next
                    // one.
                    Log.e("HB", e.getMessage());
                }
            }

            // Refresh list
            DeviceListFragment devicesFragment = (DeviceListFragment) LocationActivity
                    .getPagerAdapter(locationActivity).getPage(1);
            LocationPeopleFragment peopleFragment = (LocationPeopleFragment) LocationActivity
                    .getPagerAdapter(locationActivity).getPage(2);
            if (devicesFragment != null && TextUtils.equals(type,
                    "device")) {
                // Only the device page refreshes for device data.
                devicesFragment.refreshDevices();
            }
            if (peopleFragment != null && TextUtils.equals(type,
                    "member")) {
                // The people list is rebuilt only if its adapter exists. It is cleared, refilled
                // from the activity's getMembers() rather than from this array directly, and
                // notified once at the end.
                if (peopleFragment.peopleAdapter != null) {
                    peopleFragment.peopleAdapter.clear();
                    for (Iterator<JSONObject> it = ((LocationActivity)
                            peopleFragment.getActivity()).getMembers().iterator(); it.hasNext(); ) {
                        JSONObject node = it.next();
                        peopleFragment.peopleAdapter.add(node);
                    }
                    peopleFragment.peopleAdapter.notifyDataSetChanged();

                    // For a non-owner the refresh ends here. For an owner the spinner stays on,
                    // and InvitesCallback takes over the invites request.
                    if (!peopleFragment.isOwner) {
                        // if not the owner, we're done now. Otherwise, also refresh invites
                        peopleFragment.refreshLayout.setRefreshing(false);
                        AppUtils.crossFade(peopleFragment.listView,
                                peopleFragment.statusView, false);
                    } else {
                        ApiClient api = ((App) peopleFragment.getActivity().getApplication()
                        ).getApiClient();

                        // For example, locationId 42 requests location/42/invite.
                        api.get("location/" + peopleFragment.locationId + "/invite",
                                new InvitesCallback(peopleFragment, api, peopleFragment.getActivity()));
                    }
                }
            }
        }
    }
}
