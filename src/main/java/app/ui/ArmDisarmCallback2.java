/*
 * Receives the server's answer to an arm or disarm request sent by SlideArmListener and settles
 * the dashboard's slide-to-arm control to match. On success the control is set to the state the
 * user slid to. On an HTTP error or a thrown error it is put back to the state it had when the
 * swipe began.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.CarouselDashboardActivity;
import com.velnedex.ui.SlideToArmView;

import org.json.JSONObject;

public class ArmDisarmCallback2 extends ApiClient.ApiCallback {
    /**
     * State applied after success, e.g. ARMED when the user slid to arm.
     */
    public final SlideToArmView.ArmState targetState;
    /**
     * State the swipe started from, restored on either failure path.
     */
    public final SlideToArmView.ArmState revertState;
    public final SlideArmListener outer;
    public ArmDisarmCallback2(SlideArmListener outer, ApiClient apiClient, Activity activity, SlideToArmView.ArmState targetState, SlideToArmView.ArmState revertState) {
        apiClient.super(activity);
        this.outer = outer;
        this.targetState = targetState;
        this.revertState = revertState;
    }

    @Override
    public void onHttpError(int responseCode, JSONObject error) {
        String sb = "Arm/disarm fail: " + responseCode;
        CarouselDashboardActivity.getSlideToArmView(this.outer.dashboard.dashboardActivity).setState(this.revertState);
        // After the control is restored, the base ApiCallback handling of the HTTP error still
        // runs.
        super.onHttpError(responseCode, error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        String sb = "Arm/disarm success result: " + response;
        CarouselDashboardActivity.getSlideToArmView(this.outer.dashboard.dashboardActivity).setState(this.targetState);
    }

    @Override
    public void onError(Throwable err) {
        String sb = "Arm/disarm fail: " + err.toString();
        CarouselDashboardActivity.getSlideToArmView(this.outer.dashboard.dashboardActivity).setState(this.revertState);
        // The thrown error is reported through the shared app helper using this callback's
        // activity.
        AppUtils.handleError(err, activity);
    }
}
