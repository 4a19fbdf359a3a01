/*
 * Shows the outcome of a locate or hush post as a long toast that starts with the command label,
 * such as "hush sent" or "locate failed code: 500", and logs the error body on failure.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONObject;

import app.common.util.text.JsonLogger;

public class LocateHushCallback extends ApiClient.ApiCallback {

    public final String label;
    public final LocateClickListener parent;

    public LocateHushCallback(LocateClickListener parent, ApiClient apiClient, Activity activity, String label) {
        apiClient.super(activity);
        this.parent = parent;
        this.label = label;
    }

    @Override
    public void onSuccess(JSONObject result) {
        Toast.makeText(parent.owner.getActivity(), label + " sent", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onHttpError(int code, JSONObject response) {
        Toast.makeText(parent.owner.getActivity(), label + " failed code: " + code, Toast.LENGTH_LONG).show();
        // The log prefix is the same for both commands, locate and hush.
        JsonLogger.appendAndBuild(response, new StringBuilder().append("Hush fail: "));
    }

}
