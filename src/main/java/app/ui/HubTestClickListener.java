/*
 * On click, posts to location/<locId>/device/<devId>/test and lets TestRequestCallback handle the
 * reply. The ids are read from the hub detail fragment at click time, not when the listener is
 * built.
 */
package app.ui;

import android.view.View;

import com.velnedex.App;
import com.velnedex.HubDeviceDetailActivity;

import org.json.JSONObject;

import app.common.util.text.JsonLogger;

public class HubTestClickListener implements View.OnClickListener {
    public final HubDeviceDetailActivity.HubDeviceDetailFragment host;

    public HubTestClickListener(HubDeviceDetailActivity.HubDeviceDetailFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        String requestString;
        // The request body stays null, so the test call carries no JSON payload.
        JSONObject requestJSON = null;

        App app = ((App) host.getActivity().getApplication());
        ApiClient api = app.getApiClient();

        // For example, location 12 and device 7 give "location/12/device/7/test".
        requestString = JsonLogger.newBuilder("location/").append(HubDeviceDetailActivity.HubDeviceDetailFragment.getLocationId(host))
                .append("/device/").append(HubDeviceDetailActivity.HubDeviceDetailFragment.getDeviceId(host))
                .append("/test").toString();
        api.post(requestString, requestJSON, new TestRequestCallback(this, api, host.getActivity()));
    }
}
