/*
 * Ends a create-location request. onComplete clears the fragment's submitting flag, which
 * NewLocationClickListener checks before submitting. Success sets result code 2 and closes the
 * screen.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.NewLocationActivity;

import org.json.JSONObject;

public class NewLocationCallback extends ApiClient.ApiCallback {
    public final NewLocationActivity.CreateLocationFragment presenter;

    public NewLocationCallback(NewLocationActivity.CreateLocationFragment clf,
                               ApiClient apiClient,
                               Activity activity) {
        apiClient.super(activity);

        presenter = clf;
    }

    @Override public void onComplete() {
        NewLocationActivity.CreateLocationFragment.setSubmitting(presenter, false);
    }

    @Override
    public void onSuccess(JSONObject result) {
        String message = "Location create success: " + result;

        // The result is set before finish so that finish delivers it.
        presenter.getActivity().setResult(2);
        presenter.getActivity().finish();
    }
}
