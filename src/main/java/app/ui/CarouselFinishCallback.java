/*
 * API callback that closes the carousel dashboard activity when its onComplete event arrives;
 * success and error handling stay with the base ApiCallback.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.CarouselDashboardActivity;

public class CarouselFinishCallback extends ApiClient.ApiCallback {
    public final CarouselDashboardActivity dashboardActivity;
    public CarouselFinishCallback(CarouselDashboardActivity dashboardActivity, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.dashboardActivity = dashboardActivity;
    }

    @Override
    public void onComplete() {
        dashboardActivity.finish();
    }
}
