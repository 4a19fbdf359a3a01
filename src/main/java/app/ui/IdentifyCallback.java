/*
 * Reports the result of a device identify request with a long toast: a success notice, or the HTTP
 * status code on failure, which also logs the error body.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONObject;

import app.common.util.text.JsonLogger;

public class IdentifyCallback extends ApiClient.ApiCallback {

    public IdentifyCallback(IdentifyPreferenceListener identifyPreferenceListener, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.owner = identifyPreferenceListener;
    }

    public final IdentifyPreferenceListener owner;

    @Override
    public void onSuccess(JSONObject result) {
        Toast.makeText(owner.owner.getActivity(), "Identify sent", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onHttpError(int code, JSONObject response) {
        // This replaces the base onHttpError entirely, because super is not called.
        Toast.makeText(owner.owner.getActivity(), "Identify failed code: " + code, Toast.LENGTH_LONG).show();
        JsonLogger.appendAndBuild(response, new StringBuilder().append("Identify fail: "));
    }

}
