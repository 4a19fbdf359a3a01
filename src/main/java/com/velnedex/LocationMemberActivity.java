package com.velnedex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.ui.ApiClient;
import app.ui.GeoCheckedListener;
import app.ui.LocationMemberSuccessCallback;
import app.ui.RemoveMemberClickListener;
import app.ui.RoleSelectionListener;
import app.ui.SetRoleSuccessCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages one member or pending invite of a location (opened by an owner from the people list):
 * role, the member's geofencing, and removing the member, revoking the invite or leaving. Result 1
 * means the user changed a role or removed themselves, 2 that someone else was removed.
 */
public class LocationMemberActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank);

        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, new MemberFragment());
            transaction.commit();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((App) getApplication()).getApiClient().requestQueue.cancelAll(this);
    }

    /**
     * The member screen itself. It reads "locId" and "person" (the row's JSON text: id, name,
     * role, and "invite" for a pending invite) from the activity's intent.
     */
    public static class MemberFragment extends Fragment {
        public long locationId;
        public long memberId;
        public boolean invite;
        public JSONObject person;
        public String previousRole;
        public RadioGroup roleGroup;

        public MemberFragment() {
        }

        public static long getLocationId(MemberFragment fragment) {
            return fragment.locationId;
        }

        public static long getMemberId(MemberFragment fragment) {
            return fragment.memberId;
        }

        public static boolean getInvite(MemberFragment fragment) {
            return fragment.invite;
        }

        public static boolean isInvite(MemberFragment fragment) {
            return fragment.invite;
        }

        public static SharedPreferences getPreferences(MemberFragment fragment) {
            return PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
        }

        /**
         * Whether the member shown is the signed-in user.
         */
        public static boolean isSelf(MemberFragment fragment) {
            return !fragment.invite && fragment.memberId == getPreferences(fragment).getLong("profile_id", 0);
        }

        public static boolean isSelfChange(MemberFragment fragment) {
            return isSelf(fragment);
        }

        /**
         * An owner changing their own role can only lower it.
         */
        public static boolean isDemotingSelf(MemberFragment fragment) {
            return isSelf(fragment) && "owner".equals(fragment.previousRole);
        }

        public static RadioGroup getRevertTarget(MemberFragment fragment) {
            return fragment.roleGroup;
        }

        public static String getPreviousRole(MemberFragment fragment) {
            return fragment.previousRole;
        }

        public static long getDeleteId(MemberFragment fragment) {
            return fragment.memberId;
        }

        /**
         * The collection the member is deleted from: the location's invites or its members.
         */
        public static String getDeleteTarget(MemberFragment fragment) {
            return "location/" + fragment.locationId + (fragment.invite ? "/invite" : "/member");
        }

        /**
         * Sends the new role; the screen closes with result 1 once it is saved.
         */
        public static void changeRole(MemberFragment fragment, long memberId, long locId, String role, boolean self) {
            try {
                JSONObject args = new JSONObject();
                args.put("role", role);
                args.put("locId", locId);
                args.put("Member ID", memberId);
                args.put("Self", self);
                ((App) fragment.getActivity().getApplication()).getTracker().track("Member Role", args);
            } catch (JSONException ignore) {}
            ApiClient api = ((App) fragment.getActivity().getApplication()).getApiClient();
            JSONObject payload = new JSONObject();
            try {
                payload.put("role", role);
            } catch (JSONException e) {
                Log.e("HB", e.toString());
                return;
            }
            api.put("location/" + locId + "/member/" + memberId, payload,
                    new SetRoleSuccessCallback(fragment, api, fragment.getActivity()));
        }

        /**
         * Puts the radio selection back on the role the member has, without sending anything.
         */
        public static void revertRole(MemberFragment fragment, RadioGroup group, String role) {
            group.setOnCheckedChangeListener(null);
            group.check(roleButton(role));
            group.setOnCheckedChangeListener(new RoleSelectionListener(fragment));
        }

        /**
         * Removes a member, revokes an invite or, for the user themselves, leaves the location.
         */
        public static void removeMember(MemberFragment fragment, long memberId, long locId, boolean invite) {
            try {
                JSONObject args = new JSONObject();
                args.put("locId", locId);
                args.put("Member ID", memberId);
                args.put("Invite", invite);
                ((App) fragment.getActivity().getApplication()).getTracker().track("Remove Member", args);
            } catch (JSONException ignore) {}
            deleteMember(fragment, memberId, "location/" + locId + (invite ? "/invite" : "/member"));
        }

        public static void deleteMember(MemberFragment fragment, long id, String target) {
            ApiClient api = ((App) fragment.getActivity().getApplication()).getApiClient();
            api.delete(target + "/" + id, new LocationMemberSuccessCallback(fragment, api, fragment.getActivity()));
        }

        private static int roleButton(String role) {
            if ("owner".equals(role)) {
                return R.id.owner;
            }
            return "activator".equals(role) ? R.id.activator : R.id.viewer;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.location_member, container, false);
            Intent intent = getActivity().getIntent();
            locationId = intent.getLongExtra("locId", 0);
            try {
                person = new JSONObject(intent.getStringExtra("person"));
            } catch (JSONException | NullPointerException e) {
                person = new JSONObject();
            }
            memberId = person.optLong("id");
            invite = person.has("invite");
            previousRole = person.optString("role");
            getActivity().setTitle(person.optString("name"));

            ((TextView) view.findViewById(R.id.name)).setText(person.optString("name"));
            TextView detail = view.findViewById(R.id.detail);
            detail.setText(person.optString("email"));
            if (invite) {
                detail.append(" " + getString(R.string.invitation_sent_suffix));
            }

            roleGroup = view.findViewById(R.id.role);
            roleGroup.check(roleButton(previousRole));
            roleGroup.setOnCheckedChangeListener(new RoleSelectionListener(this));

            // The server's flag when the row has it, else the value last saved on this device.
            CheckBox geoBox = view.findViewById(R.id.geo_enabled);
            geoBox.setChecked(person.optBoolean("geo_enabled",
                    getPreferences(this).getBoolean("loc_" + locationId + "_geoenabled_" + memberId, true)));
            geoBox.setOnClickListener(new GeoCheckedListener(this));

            // An invite has no role or geofencing of its own to change yet; it can only be revoked.
            if (invite) {
                roleGroup.setVisibility(View.GONE);
                geoBox.setVisibility(View.GONE);
            }

            Button removeButton = view.findViewById(R.id.remove);
            removeButton.setText(isSelf(this) ? R.string.leave_location
                    : invite ? R.string.revoke_invitation : R.string.remove_user);
            removeButton.setOnClickListener(new RemoveMemberClickListener(this, person));
            return view;
        }
    }
}
