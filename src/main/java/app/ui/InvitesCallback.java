/*
 * API callback that loads pending invites into the people list. Each invite object is marked as an
 * invite, named by its email and added to the fragment's adapter. Once the request completes, the
 * adapter is told the data changed, the refresh spinner stops and AppUtils.crossFade runs between
 * the list and status views.
 */
package app.ui;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitesCallback extends ApiClient.ApiCallback {
    public final LocationPeopleFragment owner;

    public InvitesCallback(LocationPeopleFragment owner, ApiClient api, Activity activity) {
        api.super(activity);
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        LocationPeopleFragment.getAdapter(owner).notifyDataSetChanged();
        LocationPeopleFragment.getRefreshLayout(owner).setRefreshing(false);
        AppUtils.crossFade(LocationPeopleFragment.getListView(owner),
                LocationPeopleFragment.getStatusView(owner), false);
    }

    @Override
    public void onArray(JSONArray invites) {
        String summary = "Pending invites:" + invites;
        for (int i = 0; i < invites.length(); ++i) {
            try {
                JSONObject invite = invites.getJSONObject(i);
                String row = "Adding invite row: " + invite;
                // The invite JSON is changed in place, and optString gives an empty name when
                // email is missing.
                invite.put("invite", true);
                invite.put("name", invite.optString("email"));
                LocationPeopleFragment.getAdapter(owner).add(invite);
            } catch (JSONException e) {
                continue;
            }
        }
    }

}
