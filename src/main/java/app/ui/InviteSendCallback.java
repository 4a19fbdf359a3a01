/*
 * After an invite is sent, sets result code 1 on the fragment's activity and closes it, so the
 * activity that started it sees the result.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.NewInviteActivity;

import org.json.JSONObject;

public class InviteSendCallback extends ApiClient.ApiCallback {
    public final NewInviteActivity.InviteFragment presenter;

    public InviteSendCallback(NewInviteActivity.InviteFragment nif,
                              ApiClient apiClient,
                              Activity activity) {
        apiClient.super(activity);

        this.presenter = nif;
    }

    @Override public void onSuccess(JSONObject result) {
        String message = "Send invite success: " + result;

        // The result is set before finish so that finish delivers it.
        presenter.getActivity().setResult(1);
        presenter.getActivity().finish();
    }
}
