/*
 * Handles the password-reset request's answer. An HTTP error shows a toast with the status code
 * and then goes to the base error handling; success shows a toast and closes the forgot-password
 * activity.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.velnedex.ForgotPasswordActivity;
import com.velnedex.R;

import org.json.JSONObject;

public class PasswordResetCallback extends ApiClient.ApiCallback {
    public final ForgotPasswordActivity.ForgotPasswordFragment host;
    public PasswordResetCallback(ForgotPasswordActivity.ForgotPasswordFragment host, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.host = host;
    }

    @Override
    public void onHttpError(int responseCode, JSONObject error) {
        Log.e("HB", "Password reset error " + responseCode);
        // The status code fills the placeholder of the error string resource, e.g. 400.
        Toast.makeText(host.getActivity(), activity.getString(R.string.password_reset_error_with_code, responseCode), Toast.LENGTH_SHORT).show();
        super.onHttpError(responseCode, error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        Toast.makeText(host.getActivity(), R.string.password_reset_successful, Toast.LENGTH_SHORT).show();
        // The activity is finished only on success, so after an error the form stays open for
        // another try.
        host.getActivity().finish();
    }
}
