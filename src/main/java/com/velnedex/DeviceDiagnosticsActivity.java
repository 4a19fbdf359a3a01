/*
 * Shows diagnostics for one device. The activity hosts a fragment that reads "locId" and "devId"
 * from the intent and inflates a layout with an attributes container and a diagnostics container.
 * It then issues two API requests, one for the device at location/<locId>/device/<devId> and one
 * for that path plus /stats, each handled by a callback that is handed the fragment. Static
 * helpers let code holding the fragment append key/value rows and reach the diagnostics container.
 * Queued requests for the activity are cancelled when it stops.
 */
package com.velnedex;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.ApiClient;
import app.ui.AppUtils;
import app.ui.DeviceDiagnosticsCallback;
import app.ui.DiagnosticsCallback;

public class DeviceDiagnosticsActivity extends AppCompatActivity {

    @Override
    public void onStop() {
        super.onStop();
        App app = (App) getApplication();
        ApiClient apiClient = app.getApiClient();
        // Cancels requests in the client's queue matched by this activity once the screen stops.
        apiClient.requestQueue.cancelAll(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank);

        // On recreation the restored fragment is reused, so a new one is added only on first
        // creation.
        if (savedInstanceState == null) {
            Fragment f = new DeviceDiagnosticsFragment();
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(android.R.id.content, f);
            t.commit();
        }

    }

    public static class DeviceDiagnosticsFragment extends Fragment {

        /**
         * Both containers are set in onCreateView() and stay null before it runs.
         */
        public ViewGroup attributesContainer;
        public ViewGroup diagnosticsContainer;
        public long deviceId;
        public long locationId;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {

            // Setup layout
            View mView = inflater.inflate(R.layout.fragment_device_detail,
                    container, false);
            attributesContainer = (ViewGroup) mView.findViewById(R.id.attributes);
            diagnosticsContainer = (ViewGroup) mView.findViewById(R.id.diagnostics);

            // Setup parameters
            Intent i = getActivity().getIntent();
            // Missing extras default to 0, which still yields a URI such as location/0/device/0.
            locationId = i.getLongExtra("locId", 0L);
            deviceId = i.getLongExtra("devId", 0L);

            App app = ((App) getActivity().getApplication());
            ApiClient apiClient = app.getApiClient();

            // Device
            String deviceUri = "location/" + locationId + "/device/" + deviceId;

            // Device request. Its reply goes to DiagnosticsCallback.
            apiClient.getDevice(deviceUri, new DiagnosticsCallback(this,
                    apiClient, getActivity()));

            // Device stats

            app = ((App) getActivity().getApplication());
            apiClient = app.getApiClient();
            // Stats request for the same device under the /stats suffix. Its reply goes to
            // DeviceDiagnosticsCallback.
            apiClient.getStats("location/" + locationId + "/device/" + deviceId
                            + "/stats",
                    new DeviceDiagnosticsCallback(this, apiClient, getActivity()));

            return mView;
        }

        /**
         * Appends one key/value row at the end of attributesContainer, with the key title-cased.
         * It must be called only after the view exists, since the container is set in onCreateView().
         */
        public static void addDiagnosticRow(DeviceDiagnosticsFragment outerRef,
                                            String key, String value) {
            LayoutInflater inflater = (LayoutInflater) outerRef.getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout parameters are supplied in addView below.
            View v = inflater.inflate(R.layout.device_diagnostic_row, null);
            TextView tvKey = (TextView) v.findViewById(R.id.key);
            TextView tvVal = (TextView) v.findViewById(R.id.value);

            tvKey.setText(AppUtils.toTitleCase(key));
            tvVal.setText(value);

            // Inserting at getChildCount() places the row after all existing rows, so rows appear
            // in call order.
            outerRef.attributesContainer.addView(v, outerRef.attributesContainer.getChildCount(),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }

        /**
         * Returns null if called before onCreateView().
         */
        public static ViewGroup getDiagnosticsContainer(
                DeviceDiagnosticsFragment outerRef) {
            return outerRef.diagnosticsContainer;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
