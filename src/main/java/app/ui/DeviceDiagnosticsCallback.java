/*
 * Shows a device's diagnostic readings from the API as key/value rows. Each array element should
 * be an object with string key and value fields. Each element becomes an inflated row with its key
 * title-cased, and rows are added to the fragment's diagnostics container in array order.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnedex.DeviceDiagnosticsActivity;
import com.velnedex.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDiagnosticsCallback extends ApiClient.ApiCallback {
    public final DeviceDiagnosticsActivity.DeviceDiagnosticsFragment host;

    public DeviceDiagnosticsCallback(DeviceDiagnosticsActivity.DeviceDiagnosticsFragment host, ApiClient apiClient, Activity activity) {
        apiClient.super(activity);
        this.host = host;
    }

    @Override
    public void onArray(JSONArray result) {
        // The inflater comes from the host's activity, so the fragment must still be attached when
        // the reply arrives.
        LayoutInflater inflater = (LayoutInflater) host.getActivity().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < result.length(); i++) {
            try {
                // getString throws when key or value is absent; the catch skips only that element,
                // and the rest of the array still renders.
                JSONObject node = result.getJSONObject(i);
                String key = node.getString("key");
                String value = node.getString("value");

                // Inflating with no parent drops the row root's layout params; the match-parent
                // params given to addView take their place.
                View row = inflater.inflate(R.layout.device_diagnostic_row, null);
                TextView keyView = (TextView) row.findViewById(R.id.key);
                TextView valueView = (TextView) row.findViewById(R.id.value);
                // Only the key is title-cased; the value is shown exactly as sent.
                keyView.setText(AppUtils.toTitleCase(key));
                valueView.setText(value);

                DeviceDiagnosticsActivity.DeviceDiagnosticsFragment.getDiagnosticsContainer(host)
                        .addView(row, new ViewGroup.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } catch (JSONException e) {
                String message = "API error: " + e.toString();
            }
        }
    }
}
