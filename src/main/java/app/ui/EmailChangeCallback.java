/*
 * Handles the server's reply to an email change. On success it shows a toast, stores the returned
 * user through App.updateUser, and finishes with RESULT_FIRST_USER. On an HTTP error it sets a
 * cancelled result and defers to the base handler, and a 403 also flags the password field.
 */
package app.ui;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import com.velnedex.App;
import com.velnedex.ChangeEmailActivity;
import com.velnedex.R;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class EmailChangeCallback extends ApiClient.ApiCallback {
    public final ChangeEmailActivity changeEmailActivity;

    public EmailChangeCallback(ChangeEmailActivity activity, ApiClient apiClient, Activity ctx) {
        apiClient.super(ctx);
        this.changeEmailActivity = activity;
    }

    @Override
    public void onHttpError(int status, JSONObject error) {
        String message = "Email change failure: " + status;
        // A 403 is treated as a wrong password: the password field gets the error and the focus so
        // the user can retype it.
        if (status == HttpURLConnection.HTTP_FORBIDDEN) {
            EditText passwordInput = ChangeEmailActivity.getPasswordInput(changeEmailActivity);
            passwordInput.setError(changeEmailActivity.getString(R.string.error_incorrect_password));
            passwordInput.requestFocus();
        }
        // The cancelled result is set before the base handler runs, so the caller receives it
        // whenever the activity closes.
        changeEmailActivity.setResult(ChangeEmailActivity.RESULT_CANCELED);
        super.onHttpError(status, error);
    }

    @Override
    public void onSuccess(JSONObject jsonObj) {
        Toast.makeText(changeEmailActivity, R.string.email_changed_successfully, Toast.LENGTH_LONG).show();
        ((App) changeEmailActivity.getApplication()).updateUser(jsonObj);

        changeEmailActivity.setResult(ChangeEmailActivity.RESULT_FIRST_USER);
        changeEmailActivity.finish();
    }
}
