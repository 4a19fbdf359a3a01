/*
 * Shows one detector device's settings. The activity only hosts a DeviceDetailFragment, which
 * reads the device and location ids, label, parent id and smoke flag from the intent. The fragment
 * builds a preference list under a header button and sends label edits to the server. The button
 * reads "Locate" when the smoke flag is set and "Hush" otherwise. In local mode the button starts
 * dimmed and unclickable until ZeroConfManager reports a service name equal to the parent id.
 * Label edits reach the server through a shared-preferences listener that is registered only
 * between onResume and onPause.
 */
package com.velnedex;

import android.support.v4.app.FragmentTransaction;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import app.ui.ZeroConfManager;
import app.ui.ServiceNameCallback;
import app.ui.LocateClickListener;
import app.ui.IdentifyPreferenceListener;
import app.ui.ApiClient;
import app.ui.RemoveDevicePreferenceListener;
import app.ui.DeviceSettingsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the settings and actions of a single detector device.
 */
public class DetectorDeviceDetailActivity extends AppCompatActivity {

    /**
     * Cancels whatever the API client's request queue holds under this activity as tag, so that
     * requests for this screen are dropped once it stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        ((App)getApplication()).getApiClient().requestQueue.cancelAll(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment is only added on first creation; afterwards it is
        // restored from the saved state.
        if (savedInstanceState == null) {
            DeviceDetailFragment fragment = new DeviceDetailFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, fragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed and does nothing. The home item closes the activity, which
        // matches the Up button enabled in onCreate.
        int id = item.getItemId();
        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A fragment showing the preferences of a single device.
     */
    public static class DeviceDetailFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, ServiceNameCallback {
        /**
         * Both ids are 0 when the "devId" or "locId" extra is absent.
         */
        public long deviceId;
        public long locationId;
        public String label;
        public PreferenceScreen preferenceScreen;
        /**
         * Non-null only between onStart and onStop, and only in local mode.
         */
        public ZeroConfManager statusPoller;
        public String parentId;
        public boolean tooMuchSmoke;
        /**
         * Set in onCreateView, which runs before onStart, so onStart can safely change whether it
         * is clickable.
         */
        public Button hushButton;

        /**
         * Unregistering here pairs with the registration in onResume, so label edits are sent only
         * while the fragment is in the foreground.
         */
        @Override
        public void onPause() {
            super.onPause();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Set up a listener for whenever a key changes
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            prefs.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onStart() {
            super.onStart();
            // In local mode a fresh ZeroConfManager is started with this fragment as its callback,
            // and onNameResolved later enables the button. Outside local mode the button is
            // clickable at once.
            if (App.localMode) {
                // The button stays disabled until the parent is discovered
                hushButton.setClickable(false);
                statusPoller = new ZeroConfManager(getActivity(), this);
                statusPoller.start();
            } else {
                hushButton.setClickable(true);
            }
        }

        @Override
        public void onStop() {
            super.onStop();

            // Stopping and clearing the poller lets the next onStart create a new one.
            if(statusPoller != null) {
                statusPoller.stop();
                statusPoller = null;
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(com.velnedex.R.layout.empty_preference_fragment, container, false);

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

            Intent intent = getActivity().getIntent();
            deviceId = intent.getLongExtra("devId", 0);
            locationId = intent.getLongExtra("locId", 0);
            label = intent.getStringExtra("label");
            parentId = intent.getStringExtra("parent");
            tooMuchSmoke = intent.getBooleanExtra("too_much_smoke", false);

            // Track the navigation
            JSONObject object = new JSONObject();
            // The tracking event carries only the location id. A JSONException here is ignored,
            // and the screen is still built.
            try {
                object.put("locId", locationId);
                deviceId = intent.getLongExtra("devId", 0);
                ((App)getActivity().getApplication()).getTracker().track("Goto Device Details", object);
            } catch (JSONException e) {}

            ListView l = (ListView)rootView.findViewById(android.R.id.list);
            // The header holding the action button is added to the list before the preference
            // screen is bound to it, so it sits above the preference rows.
            View headerView = inflater.inflate(com.velnedex.R.layout.hub_header,null);
            l.addHeaderView(headerView);
            hushButton = (Button) headerView.findViewById(com.velnedex.R.id.button);
            if(tooMuchSmoke) {
                hushButton.setText("Locate");
            } else {
                hushButton.setText("Hush");
            }
            // Local mode dims the button to half opacity, and onNameResolved restores full
            // opacity.
            if (App.localMode) {
                hushButton.setAlpha(.5f);
            }
            hushButton.setOnClickListener(new LocateClickListener(this));
            // A non-empty label is appended to the action bar title after " - ".
            if (!label.isEmpty()) {
                ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(com.velnedex.R.string.title_activity_device_settings) + " - " + label);
            }

            PreferenceScreen root;
            root = getPreferenceManager().createPreferenceScreen(getActivity());
            // When the App has no location for locationId, the problem is logged and the screen
            // holds no preferences, only the header.
            if (((App) getActivity().getApplication()).getLocation(locationId) == null) {
                Log.e("HB", "createPreferenceHierarchy, location was null");
            } else {
                // First category
                PreferenceCategory catGeneral = new PreferenceCategory(getActivity());
                catGeneral.setTitle(getString(com.velnedex.R.string.general_settings));
                root.addPreference(catGeneral);
                EditTextPreference text = new EditTextPreference(getActivity());
                text.setTitle(com.velnedex.R.string.device_name);
                // The key includes the device id; for example, device 42 gives "dev_42_label".
                // onSharedPreferenceChanged recognizes keys by the "dev_" prefix and the word
                // "label".
                text.setKey("dev_" + deviceId + "_label");
                text.setText(label);
                text.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                        | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                catGeneral.addPreference(text);

                // action
                PreferenceCategory catActions = new PreferenceCategory(getActivity());
                catActions.setTitle(com.velnedex.R.string.device_actions);
                root.addPreference(catActions);
                // Identify and remove are plain preferences used as buttons. Their clicks go to
                // listeners constructed with this fragment.
                Preference button = new Preference(getActivity());
                button.setTitle("Identify");
                button.setOnPreferenceClickListener(new IdentifyPreferenceListener(this));
                catActions.addPreference(button);

                PreferenceCategory catAdmin = new PreferenceCategory(getActivity());
                catAdmin.setTitle("Admin actions");
                root.addPreference(catAdmin);
                button = new Preference(getActivity());
                button.setTitle(getString(com.velnedex.R.string.remove_device_from_location));
                button.setOnPreferenceClickListener(new RemoveDevicePreferenceListener(this));
                catAdmin.addPreference(button);
                root.addPreference(catAdmin);
            }
            // The screen is bound to the list taken from the inflated layout, which is the one
            // carrying the header, and is then set as this fragment's screen.
            preferenceScreen = root;
            preferenceScreen.bind(l);
            setPreferenceScreen(root);
            return rootView;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Keys outside the "dev_" prefix belong to other settings and are ignored.
            if (!key.startsWith("dev_")) {
                return;
            }

            // A changed label is read back with "" as the default. It is sent as {"label":
            // newLabel} by PUT to location/<locationId>/device/<deviceId>; for example, location 7
            // and device 42 give "location/7/device/42". The reply goes to DeviceSettingsCallback.
            if (key.contains("label")) {
                String newLabel = sharedPreferences.getString(key, "");
                ApiClient apiClient = ((App) getActivity().getApplication()).getApiClient();
                JSONObject postData = new JSONObject();
                try {
                    postData.put("label", newLabel);
                } catch (JSONException e) {
                    Log.e("HB", e.toString());
                    return;
                }
                String URL = "location/" + locationId + "/device/" + deviceId;
                apiClient.put(URL, postData, new DeviceSettingsCallback(this, apiClient, getActivity()));
            }
        }

        /**
         * Static getters for code that holds only a reference to the fragment.
         */
        public static boolean isTooMuchSmoke(DeviceDetailFragment obj) {
            return obj.tooMuchSmoke;
        }

        public static String getParentId(DeviceDetailFragment obj) {
            return obj.parentId;
        }

        public static long getDeviceId(DeviceDetailFragment obj) {
            return obj.deviceId;
        }

        public static long getLocationId(DeviceDetailFragment obj) {
            return obj.locationId;
        }

        @Override
        public void onNameResolved(String serviceName) {
            // A null name is ignored. Only a name equal to parentId enables the button and
            // restores full opacity, so any other discovered service leaves the button disabled.
            if (serviceName == null) {
                return;
            }
            if (serviceName.equals(parentId)) {
                hushButton.setClickable(true);
                hushButton.setAlpha(1f);
            }
        }
    }
}
