/*
 * Fragment that lists the members of one location in a swipe-to-refresh list. onCreate reads the
 * location id from the activity's intent, looks up the cached location in App and works out
 * whether the user owns it. onCreateView then builds the list, adds the add-person footer and row
 * click handling only for owners, and asks the hosting LocationActivity to load people when the
 * adapter is empty. The adapter wraps the people list itself, and the static getters give the
 * listener and callback classes in this package access to the fragment's fields.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnedex.App;
import com.velnedex.LocationActivity;
import com.velnedex.R;
import com.velnedex.ui.AvatarNetworkImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationPeopleFragment extends Fragment {
    /**
     * Location id from the intent's locId extra; 0 when the extra is missing.
     */
    public long locationId;
    /**
     * Cached location JSON from App, null when the id is unknown; it gates the owner check, row
     * clicks and geo arming.
     */
    public JSONObject location;
    public PeopleAdapter peopleAdapter;
    /**
     * Backing list of person JSON objects handed to peopleAdapter, so the rows show whatever this
     * list holds.
     */
    public ArrayList<JSONObject> people = new ArrayList<>();
    public SwipeRefreshLayout refreshLayout;
    public View statusView;
    public ListView listView;
    /**
     * True only when the location's role is owner; it decides whether the footer button and row
     * clicks are enabled.
     */
    public boolean isOwner = false;
    /**
     * Set in onCreateView when the location's arm_type is geo; it makes rows append the here or
     * away text.
     */
    public boolean isGeoArm = false;

    public static PeopleAdapter getAdapter(LocationPeopleFragment fragment) {
        return fragment.peopleAdapter;
    }

    public static SwipeRefreshLayout getRefreshLayout(LocationPeopleFragment fragment) {
        return fragment.refreshLayout;
    }

    public static ListView getListView(LocationPeopleFragment fragment) {
        return fragment.listView;
    }

    public static View getStatusView(LocationPeopleFragment fragment) {
        return fragment.statusView;
    }

    public static boolean isGeoArm(LocationPeopleFragment fragment) {
        return fragment.isGeoArm;
    }

    public static long getLocationId(LocationPeopleFragment fragment) {
        return fragment.locationId;
    }

    /**
     * Returned as the same instance so the adapter wraps the list that other code fills.
     */
    public static ArrayList getPeople(LocationPeopleFragment fragment) {
        return fragment.people;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.people, container, false);
        ApiClient apiClient = ((App) getActivity().getApplication()).getApiClient();
        // When login is required but missing, the activity finishes and the bare view is returned
        // before any field below is set.
        if (!apiClient.requireLogin()) {
            getActivity().finish();
            return view;
        }
        listView = view.findViewById(R.id.listview);
        peopleAdapter = new PeopleAdapter(getActivity().getBaseContext());
        listView.setAdapter(peopleAdapter);
        statusView = view.findViewById(R.id.status_view);
        refreshLayout = view.findViewById(R.id.ptr_layout);
        // Pull-to-refresh is delegated to SwipeRefreshListener, which holds this fragment.
        refreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));

        LayoutInflater inflaterSystem = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the button appears only if it is added as the footer below;
        // its click listener is attached either way.
        View addButtonView = inflaterSystem.inflate(R.layout.add_person_button, null, false);
        View addButton = addButtonView.findViewById(R.id.add_people_button);
        addButton.setOnClickListener(new AddPersonClickListener(this));

        // isOwner is set in onCreate(), which is expected to run before this method.
        if (isOwner) {
            // The footer adds one position after the last person, which
            // LocationMemberClickListener2 skips by comparing the position with the adapter count.
            listView.addFooterView(addButtonView);
        }
        // With no people yet, the status view is cross-faded in place of the list while the
        // activity loads them.
        if (peopleAdapter.isEmpty()) {
            AppUtils.crossFade(listView, statusView, true);
            ((LocationActivity) getActivity()).loadPeople();
        }
        // Only owners of a known location can open member details; everyone else gets a list that
        // ignores clicks and long clicks.
        if (location != null && isOwner) {
            listView.setOnItemClickListener(new LocationMemberClickListener2(this));
        } else {
            listView.setClickable(false);
            listView.setLongClickable(false);
        }

        // Example: arm_type "geo" sets isGeoArm, after which rows for people with an is_home key
        // get " - " and the here or away string appended.
        if (location != null && location.has("arm_type") && TextUtils.equals(location.optString("arm_type"), "geo")) {
            isGeoArm = true;
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu below is not invoked for the fragment.
        setHasOptionsMenu(true);

        Intent intent = getActivity().getIntent();
        locationId = intent.getLongExtra("locId", 0L);
        // The id is boxed to a Long because that is the key App's lookup takes.
        location = ((App) getActivity().getApplication()).getLocation(Long.valueOf(locationId));
        if (location != null) {
            // optString returns "" for a missing role, so a location without one leaves isOwner
            // false.
            isOwner = TextUtils.equals(location.optString("role"), "owner");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem menuItem = menu.findItem(R.id.action_post);
        // Hides the activity's post action while the people list is shown.
        menuItem.setVisible(false);
        // An unknown location is tracked without a label.
        try {
            JSONObject properties = new JSONObject();
            properties.put("locId", locationId);
            properties.put("label", location != null ? location.optString("label") : null);
            ((App) getActivity().getApplication()).getAnalytics().track("Goto People List", properties);
        } catch (JSONException e) {
            // A JSON failure only skips the analytics event; nothing else depends on it.
            return;
        }
    }

    /**
     * The invite screen (request 3) answers 1 once an invite is sent; reloading lists it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3 && resultCode == 1) {
            ((LocationActivity) getActivity()).refresh();
        }
    }

    /**
     * Adapter that draws one person row from each JSON object in the people list.
     */
    class PeopleAdapter extends ArrayAdapter<JSONObject> {
        public LayoutInflater inflater = LayoutInflater.from(getContext());

        public PeopleAdapter(Context context) {
            // The ArrayAdapter keeps this list, so changes to people appear after the adapter is
            // notified.
            super(context, R.layout.people, R.id.text, LocationPeopleFragment.getPeople(LocationPeopleFragment.this));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JSONObject person = getItem(position);
            // A recycled row is reused as is, so every field set below must be set or cleared on
            // each call.
            View view = convertView == null ? this.inflater.inflate(R.layout.person, parent, false) : convertView;
            if (person != null) {
                AvatarNetworkImageView avatar = view.findViewById(R.id.avatar);
                // Name and avatar URL come from optString, which gives "" when a key is missing.
                AppUtils.loadAvatar(LocationPeopleFragment.this.getActivity(), avatar, person.optString("name"), person.optString("avatar"));
                TextView mNameView = view.findViewById(R.id.name);
                if (mNameView != null) {
                    mNameView.setText(person.optString("name"));
                }

                TextView mRoleView = view.findViewById(R.id.role);
                if (mRoleView != null) {
                    // An unknown role clears whatever text the recycled row had.
                    String role = person.optString("role", "");
                    if (role.equals("owner")) {
                        mRoleView.setText(LocationPeopleFragment.this.getResources().getString(R.string.owner_role));
                    } else if (role.equals("activator")) {
                        mRoleView.setText(LocationPeopleFragment.this.getResources().getString(R.string.activator_role));
                    } else if (role.equals("viewer")) {
                        mRoleView.setText(LocationPeopleFragment.this.getResources().getString(R.string.viewer_role));
                    } else {
                        mRoleView.setText("");
                    }
                    // Example: role "owner" with an invite key shows the owner label, a space and
                    // the invitation-sent suffix.
                    if (person.has("invite")) {
                        mRoleView.append(" " + LocationPeopleFragment.this.getString(R.string.invitation_sent_suffix));
                    }
                }
                // Only for geo-armed locations: is_home true appends " - " and the here string,
                // false appends the away string.
                if (LocationPeopleFragment.isGeoArm(LocationPeopleFragment.this) && person.has("is_home")) {
                    boolean isHome = person.optBoolean("is_home");
                    mRoleView.append(" - " + LocationPeopleFragment.this.getString(isHome ? R.string.here : R.string.away));
                }
            }
            return view;
        }
    }
}
