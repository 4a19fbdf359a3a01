/*
 * Completes an arm or disarm swipe. Success fixes the slider on the state the user swiped to and
 * reloads events from "now". An HTTP error or other failure puts the slider back to its state at
 * swipe start before the usual error handling runs.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.ui.SlideToArmView;

import org.json.JSONObject;

public class ArmCallback extends ApiClient.ApiCallback {
    /**
     * Holds the target of the swipe as passed by ArmSwipeListener, which can be ARMED or DISARMED;
     * disarmedState likewise holds the state at swipe start.
     */
    public final SlideToArmView.ArmState armedState;
    public final SlideToArmView.ArmState disarmedState;
    public final ArmSwipeListener owner;

    public ArmCallback(final ArmSwipeListener owner, ApiClient apiClient, Activity activity, SlideToArmView.ArmState armedState, SlideToArmView.ArmState disarmedState) {
        apiClient.super(activity);
        this.owner = owner;
        this.armedState = armedState;
        this.disarmedState = disarmedState;
    }

    @Override
    public void onSuccess(JSONObject response) {
        String debugMsg = "Arm/disarm success result: ";
        debugMsg += response;
        debugMsg.toString();
        // On success, accept the state we tried to switch to as truth.
        owner.slideView.setState(armedState);

        // Reload events.
        owner.owner.loadEvents("now");
    }

    @Override
    public void onHttpError(int statusCode, JSONObject errorResponse) {
        String debugMsg = "Arm/disarm fail: ";
        debugMsg += statusCode;
        debugMsg.toString();
        // Revert to original state.
        owner.slideView.setState(disarmedState);
        // Default handling still runs, so a 401 or 410 signs out after the slider has been
        // reverted.
        super.onHttpError(statusCode, errorResponse);
    }

    @Override
    public void onError(Throwable error) {
        String debugMsg = "Arm/disarm fail: ";
        debugMsg += error.toString();
        debugMsg.toString();
        // Go back to original state.
        owner.slideView.setState(disarmedState);
        AppUtils.handleError(error, activity);
    }
}
