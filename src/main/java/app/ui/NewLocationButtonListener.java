package app.ui;

import android.content.Intent;
import android.view.View;

import com.velnedex.CarouselDashboardActivity;
import com.velnedex.NewLocationActivity;

/**
 * The empty dashboard's button: opens the new-location form with request code 2, whose result
 * reloads the dashboard.
 */
public class NewLocationButtonListener implements View.OnClickListener {
    public final CarouselDashboardActivity activity;

    public NewLocationButtonListener(CarouselDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Code 2 must stay in step with the dashboard's result handling, which performs the
        // reload.
        activity.startActivityForResult(new Intent(activity, NewLocationActivity.class), 2);
    }
}
