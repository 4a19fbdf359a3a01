/*
 * Turns the result of an arm or disarm API call into a new state for the owner's slide control. A
 * transport error or an HTTP error sets the slider to failureState before handing off to the
 * shared error handling. A successful response sets successState and sets the host activity's
 * result to 1.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.ui.SlideToArmView;

import org.json.JSONObject;

public class ArmDisarmCallback extends ApiClient.ApiCallback {
    public final ArmToggleListener owner;
    public final SlideToArmView.ArmState successState;
    public final SlideToArmView.ArmState failureState;

    public ArmDisarmCallback(ArmToggleListener owner, ApiClient client, Activity host, SlideToArmView.ArmState successState, SlideToArmView.ArmState failureState) {
        // ApiCallback is an inner class of ApiClient, so the qualified client.super(host) call
        // binds this callback to that client instance.
        client.super(host);
        this.owner = owner;
        this.successState = successState;
        this.failureState = failureState;
    }

    @Override public void onError(Throwable e) {
        String s = "Arm/disarm fail: " + e.toString();
        this.owner.slider.setState(this.failureState);
        AppUtils.handleError(e, this.activity);
    }

    @Override public void onHttpError(int statusCode, JSONObject data) {
        String s = "Arm/disarm fail: " + statusCode;
        this.owner.slider.setState(this.failureState);
        super.onHttpError(statusCode, data);
    }

    @Override public void onSuccess(JSONObject data) {
        String s = "Arm/disarm success result: " + data;
        // Success changes happen only while owner.host reports isAdded(); otherwise neither the
        // slider nor the activity result is touched. The error paths do not check this.
        if (this.owner.host.isAdded()) {
            this.owner.slider.setState(this.successState);
            this.owner.host.getActivity().setResult(1);
        }
    }
}
