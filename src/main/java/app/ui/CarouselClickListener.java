/*
 * Restarts the carousel dashboard activity through AppUtils.restartActivity when the view is
 * clicked.
 */
package app.ui;

import android.view.View;

import com.velnedex.CarouselDashboardActivity;

public class CarouselClickListener implements View.OnClickListener {
    public final CarouselDashboardActivity activity;

    public CarouselClickListener(CarouselDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.restartActivity(activity);
    }
}
