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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ui.ApiClient;
import app.ui.MonitorSettingsCallback;
import app.ui.RemoveMonitorDeviceClickListener;
import app.ui.TestModeClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one monitor (a smoke/CO alarm linked through its own cloud), identified by
 * the devId, dsn, locId and product_name intent extras. Monitors live under
 * location/{id}/kiddedevice rather than location/{id}/device.
 */
public class MonitorDeviceDetailActivity extends AppCompatActivity {

    /**
     * The monitor's name, its test mode and its removal. A name edit is sent to the server, which
     * ends the screen with result 1.
     */
    public static class MonitorDetailHelper extends PreferenceFragment implements
            SharedPreferences.OnSharedPreferenceChangeListener {

        public long deviceId;
        public long locationId;
        public String dsn;
        public String productName;
        public PreferenceScreen screen;

        @Override
        public void onResume() {
            super.onResume();
            PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                    .unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View layout = inflater.inflate(R.layout.empty_preference_fragment, container, false);

            Intent intent = getActivity().getIntent();
            deviceId = intent.getLongExtra("devId", 0);
            locationId = intent.getLongExtra("locId", 0);
            dsn = intent.getStringExtra("dsn");
            productName = intent.getStringExtra("product_name");

            try {
                JSONObject event = new JSONObject();
                event.put("locId", locationId);
                ((App) getActivity().getApplication()).getAnalytics().track("Goto Device Details", event);
            } catch (JSONException e) {
                // the analytics event is skipped if it can't be built
            }

            if (productName != null && !productName.isEmpty()) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
                        getString(R.string.title_activity_device_settings) + " - " + productName);
            }

            ListView listView = (ListView) layout.findViewById(android.R.id.list);
            PreferenceScreen pScreen = getPreferenceManager().createPreferenceScreen(getActivity());

            if (((App) getActivity().getApplication()).getLocation(locationId) == null) {
                Log.e("HB", "createPreferenceHierarchy, location was null");
            } else {
                PreferenceCategory general = new PreferenceCategory(getActivity());
                general.setTitle(getString(R.string.general_settings));
                pScreen.addPreference(general);

                EditTextPreference name = new EditTextPreference(getActivity());
                name.setTitle(R.string.device_name);
                name.setKey("dev_" + deviceId + "_product_name");
                name.setText(productName);
                name.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                general.addPreference(name);

                PreferenceCategory actions = new PreferenceCategory(getActivity());
                actions.setTitle(R.string.device_actions);
                pScreen.addPreference(actions);

                Preference testMode = new Preference(getActivity());
                testMode.setTitle(R.string.monitor_test_mode);
                testMode.setOnPreferenceClickListener(new TestModeClickListener(this));
                actions.addPreference(testMode);

                Preference remove = new Preference(getActivity());
                remove.setTitle(getString(R.string.remove_device_from_location));
                remove.setOnPreferenceClickListener(new RemoveMonitorDeviceClickListener(this));
                actions.addPreference(remove);
            }

            screen = pScreen;
            screen.bind(listView);
            setPreferenceScreen(screen);
            return layout;
        }

        /**
         * Only this monitor's name key is sent, as a PATCH of its product_name.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            if (!key.equals("dev_" + deviceId + "_product_name")) {
                return;
            }
            ApiClient apiClient = ((App) getActivity().getApplication()).getApiClient();
            JSONObject info = new JSONObject();
            try {
                info.put("product_name", sp.getString(key, ""));
            } catch (JSONException e) {
                Log.e("HB", e.toString());
                return;
            }
            apiClient.update("location/" + locationId + "/kiddedevice/" + deviceId, info,
                    new MonitorSettingsCallback(this, apiClient, getActivity()));
        }

        public static String getDsn(MonitorDetailHelper fragment) {
            return fragment.dsn;
        }

        public static long getLocationId(MonitorDetailHelper fragment) {
            return fragment.locationId;
        }

        public static long getDeviceId(MonitorDetailHelper fragment) {
            return fragment.deviceId;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((App) getApplication()).getApiClient().requestQueue.cancelAll(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, new MonitorDetailHelper());
            transaction.commit();
        }
    }

    /** Up returns to the screen that opened this one, which handed on its extras. */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
