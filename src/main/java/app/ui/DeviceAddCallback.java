/*
 * Handles the reply to adding a device with a token, and keeps retrying while the device is not
 * yet reachable. HTTP 400 or 404 schedules retryTask on the shared handler, unless the body names
 * an "already_paired" error, which shows a dialog. Other HTTP codes hide the spinner and show an
 * error dialog that finishes the activity. Connection failures are retried silently. Success shows
 * a toast, sets result 1 and finishes the activity.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.velnedex.DeviceAddWithTokenActivity;
import com.velnedex.R;

import org.json.JSONObject;

public class DeviceAddCallback extends ApiClient.ApiCallback {
    public final DeviceAddWithTokenActivity activity2;
    public final Handler handler;
    public final Runnable retryTask;

    public DeviceAddCallback(DeviceAddWithTokenActivity activity2, ApiClient client, Activity activity, Handler handler, Runnable retryTask) {
        client.super(activity);
        this.activity2 = activity2;
        this.handler = handler;
        this.retryTask = retryTask;
    }

    @Override public void onHttpError(int statusCode, JSONObject data) {
        String s = "failure code " + statusCode;
        String err = "JSON error: " + data;
        AlertDialog.Builder builder;
        DialogInterface.OnClickListener listener;
        // Each branch either returns early or sets both builder and listener before the break, so
        // the shared dialog code below always has both.
        switch (statusCode) {
            case 400:
            case 404:
                // Example: a 404 whose body has error_code "already_paired" breaks out of the
                // switch to show the dialog. A 404 with any other body, or a null body, falls
                // through to the retry below.
                if (data != null && TextUtils.equals(data.optString("error_code"), "already_paired")) {
                    builder = new AlertDialog.Builder(this.activity2).setTitle(R.string.error_title).setMessage(R.string.device_already_paired);
                    listener = new AlreadyPairedDialogListener(this);
                    break;
                }
                DeviceAddWithTokenActivity.getDetailView(this.activity2).setText(this.activity2.getString(R.string.waiting_for_cloud_connect));
                // No dialog appears here; the method returns, and retryTask runs again after 1000
                // ms.
                this.handler.postDelayed(this.retryTask, 1000);
                return;
            default:
                DeviceAddWithTokenActivity.getSpinnerView(this.activity2).setVisibility(View.GONE);
                // No dialog is built for a finishing activity, so only the spinner is hidden.
                if (this.activity2.isFinishing()) {
                    return;
                }
                builder = new AlertDialog.Builder(this.activity2)
                    .setTitle(R.string.error_title)
                    .setMessage(this.activity2.getString(R.string.something_went_wrong_with_error_code, statusCode));
                listener = new DialogDismissListener(this);
                break;
        }
        builder.setPositiveButton(android.R.string.ok, listener)
            .show();
    }

    @Override public void onError(Throwable e) {
        String message = e.toString();
        String s = "failure throwable: " + message;
        // The match is on the text of e.toString(). For a matching error the spinner stays visible
        // and retryTask runs after 1500 ms; any other throwable hides the spinner and goes to the
        // base error handling.
        if (message.contains("NoConnectionError") || message.contains("UnknownHostException")) {
            handler.postDelayed(retryTask, 1500);
        } else {
            DeviceAddWithTokenActivity.getSpinnerView(this.activity2).setVisibility(View.GONE);
            super.onError(e);
        }
    }

    @Override public void onSuccess(JSONObject data) {
        Toast.makeText(activity2, R.string.added_device_successfully, Toast.LENGTH_SHORT).show();
        activity2.setResult(1);
        activity2.finish();
    }
}
