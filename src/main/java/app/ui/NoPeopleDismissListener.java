/*
 * Hides the no-people warning and stores the dismissal per location under
 * loc_<id>_no_people_dismissed, so it persists in preferences beyond this view.
 */
package app.ui;

import android.view.View;

public class NoPeopleDismissListener implements View.OnClickListener {
    public final TimelineFragment locationView;

    public NoPeopleDismissListener(TimelineFragment locationView) {
        this.locationView = locationView;
    }

    @Override
    public void onClick(View view) {
        // apply() writes in the background, and the warning is hidden right away regardless.
        TimelineFragment.getPreferences(locationView)
                .edit()
                .putBoolean("loc_" + TimelineFragment.getLocationId(locationView) + "_no_people_dismissed", true)
                .apply();
        TimelineFragment.getNoPeopleWarning(locationView).setVisibility(View.GONE);
    }

}
