/*
 * Row click handler for the people list. It opens the member screen for the tapped person, passing
 * the location id and the person's JSON as a string, and waits for its answer as request 1.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velnedex.LocationMemberActivity;

import org.json.JSONObject;

public class LocationMemberClickListener2 implements AdapterView.OnItemClickListener {
    public final LocationPeopleFragment fragment;
    public LocationMemberClickListener2(LocationPeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter; the add-person footer row past the list end maps to no
        // person.
        if (position >= LocationPeopleFragment.getAdapter(fragment).getCount()) {
            return;
        }
        JSONObject person = LocationPeopleFragment.getAdapter(fragment).getItem(position);
        Intent intent = new Intent(fragment.getActivity(), LocationMemberActivity.class);
        intent.putExtra("locId", LocationPeopleFragment.getLocationId(fragment));
        intent.putExtra("person", person.toString());
        // Starting from the activity, not the fragment, sends the request-1 result to the
        // activity's onActivityResult; this fragment's own handler only acts on request 3.
        fragment.getActivity().startActivityForResult(intent, 1);
    }
}
