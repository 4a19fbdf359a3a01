/*
 * Click handler for the add-person footer button of the people list; it opens the invite screen
 * for the fragment's location and waits for its answer as request 3.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.velnedex.NewInviteActivity;

public class AddPersonClickListener implements View.OnClickListener {
    public final LocationPeopleFragment fragment;
    public AddPersonClickListener(LocationPeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), NewInviteActivity.class);
        intent.putExtra("locId", LocationPeopleFragment.getLocationId(fragment));
        // Request 3 answered with result 1 makes LocationPeopleFragment.onActivityResult refresh
        // the location screen; the null options bundle adds nothing.
        fragment.startActivityForResult(intent, 3, null);
    }
}
