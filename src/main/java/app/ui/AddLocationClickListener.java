/*
 * Click handler on a dashboard location page that opens the location screen for that page's
 * location id and waits for its answer as request code 2.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.velnedex.CarouselDashboardActivity;
import com.velnedex.LocationActivity;

public class AddLocationClickListener implements View.OnClickListener {
    /**
     * The page fragment that supplies the activity, the location id and the startActivityForResult
     * call on each click.
     */
    public final CarouselDashboardActivity.LocationPageFragment dashboard;

    public AddLocationClickListener(CarouselDashboardActivity.LocationPageFragment dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.dashboard.getActivity(), LocationActivity.class);
        intent.putExtra("locId", this.dashboard.locationId);
        // Starting through the fragment rather than its activity sends the request-2 result back
        // to the fragment's own onActivityResult.
        this.dashboard.startActivityForResult(intent, 2);
    }
}
