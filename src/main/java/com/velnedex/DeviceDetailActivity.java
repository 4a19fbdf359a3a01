/*
 * Shows one device's screen. The activity hosts a preference fragment that reads the device id,
 * location id, armed flag and label from the launching intent. The fragment builds a header with
 * an arm/disarm slider, a list of device actions and, for location owners only, settings stored
 * under keys of the form dev_<deviceId>_<setting>. When one of those stored values changes, the
 * fragment maps the key to a server field, PUTs a one-field JSON object to
 * location/<locId>/device/<devId>, and keeps the siren and pet mode checkboxes mutually exclusive.
 * The activity cancels queued API requests for itself when it stops.
 */
package com.velnedex;

import android.support.v4.app.FragmentTransaction;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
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
import android.widget.ListView;

import app.ui.ApiClient;
import app.ui.ArmToggleListener;
import app.ui.AppUtils;
import app.ui.CaptureClickListener;
import app.ui.LiveStreamClickListener;
import app.ui.DeviceSettingsApplyCallback;
import app.ui.DeviceSettingsSaveCallback;
import app.ui.DeviceSettingsUpdateCallback;
import app.ui.PersistedListPreference;
import app.ui.RemoveDeviceClickListener;

import com.velnedex.ui.SlideToArmView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts DeviceSettingsFragment. The fragment reads its parameters from this activity's intent
 * extras "devId", "locId", "armed" and "label".
 */
public class DeviceDetailActivity extends AppCompatActivity {

    /**
     * Builds the device preference tree in onCreateView() and listens for preference changes
     * between onResume() and onPause(). The change listener needs preferenceScreen and deviceId,
     * which are filled in during onCreateView().
     */
    public static class DeviceSettingsFragment extends PreferenceFragment implements
            SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Taken from the "armed" extra, defaulting to false. It sets the slider's initial state
         * unless the location is snoozed.
         */
        public boolean armed;
        /**
         * The root screen built in onCreateView(). The change handler looks up the siren, pet mode
         * and threshold preferences in it.
         */
        public PreferenceScreen preferenceScreen;
        /**
         * Taken from the "devId" extra, defaulting to 0. It is part of every preference key and
         * device URI built here.
         */
        public long deviceId;
        public long locationId;
        /**
         * Raw "label" extra, used for the action bar title. It is null when the extra is absent.
         */
        public String label;

        @Override
        public void onResume() {
            super.onResume();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            // Registered on the application-context preferences, so this must be paired with the
            // unregister in onPause(); otherwise a destroyed fragment would keep receiving changes.
            prefs.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        /**
         * Reads the string stored under sharedPrefsKey ("" if it is missing) and PUTs it as {key:
         * value} to this device. For example, "auto" under dev_42_lights_on with location 7
         * becomes {"lights_on":"auto"} sent to location/7/device/42. DeviceSettingsSaveCallback
         * handles the reply.
         */
        public final void sendStringPreference(String key, String sharedPrefsKey, SharedPreferences sp) {

            String val = sp.getString(sharedPrefsKey, "");

            App app = (App) getActivity().getApplication();
            ApiClient apiClient = app.getApiClient();
            JSONObject params = new JSONObject();
            try {
                params.put(key, val);
            } catch (JSONException e) {
                // On a JSON error nothing is sent. The failure is only logged.
                Log.e("HB", e.toString());
                return;
            }

            String deviceUri = "location/" + locationId + "/device/" + deviceId;
            apiClient.putJson(deviceUri, params,
                    new DeviceSettingsSaveCallback(this, apiClient, getActivity()));
        }

        /**
         * Same flow as sendStringPreference, but reads an int (0 if it is missing) and replies go
         * to DeviceSettingsApplyCallback.
         */
        public final void sendIntPreference(String key, String sharedPrefsKey, SharedPreferences sp) {

            int val = sp.getInt(sharedPrefsKey, 0);

            App app = (App) getActivity().getApplication();
            ApiClient apiClient = app.getApiClient();
            JSONObject params = new JSONObject();
            try {
                params.put(key, val);
            } catch (JSONException e) {
                Log.e("HB", e.toString());
                return;
            }

            String deviceUri = "location/" + locationId + "/device/" + deviceId;
            apiClient.putJson(deviceUri, params,
                    new DeviceSettingsApplyCallback(this, apiClient, getActivity()));
        }

        /**
         * Same flow again, but reads a boolean (false if it is missing) and replies go to
         * DeviceSettingsUpdateCallback.
         */
        public final void sendBooleanPreference(String key, String sharedPrefsKey, SharedPreferences sp) {
            Boolean val;

            val = sp.getBoolean(sharedPrefsKey, false);

            App app = (App) getActivity().getApplication();
            ApiClient apiClient = app.getApiClient();
            JSONObject params = new JSONObject();
            try {
                params.put(key, val);
            } catch (JSONException e) {
                Log.e("HB", e.toString());
                return;
            }

            String deviceUri = "location/" + locationId + "/device/" + deviceId;
            apiClient.putJson(deviceUri, params,
                    new DeviceSettingsUpdateCallback(this, apiClient, getActivity()));
        }

        /**
         * Receives every change to the default shared preferences, so keys from other screens are
         * dropped by the "dev_" prefix test. The branch order matters. "dev_42_pet_mode_threshold"
         * contains none of the earlier substrings and does not end with "pet_mode", so it reaches
         * the threshold branch and is sent as an int.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {

            if (!key.startsWith("dev_"))
                return;

            if (key.contains("label")) {

                // The PUT is queued before the result is set and the activity finishes.
                sendStringPreference("label", key, sp);

                // Report the change to the caller and close
                getActivity().setResult(1);
                getActivity().finish();

            } else if (key.contains("lights_on")) {
                // Lights values are sent as strings, e.g. "auto", "on" or "off".
                sendStringPreference("lights_on", key, sp);
            } else if (key.contains("image_flip")) {
                sendBooleanPreference("image_flip", key, sp);
            } else if (key.contains("enable_audio_in")) {
                sendBooleanPreference("enable_audio_in", key, sp);
            } else if (key.contains("enable_siren")) {
                // The siren value is read back from storage. The stored pet mode decides whether
                // the threshold comes back when the siren is turned off. For example, with siren
                // off and pet mode on, both the pet mode checkbox and the threshold are enabled.
                sendBooleanPreference("enable_siren", key, sp);
                // Disable pet mode option if siren enabled
                Boolean sirenEnabled = sp.getBoolean(key, false);
                // Disable pet mode threshold if siren disabled/pet mode enabled
                Boolean petModeEnabled = sp.getBoolean("dev_" + this.deviceId + "_pet_mode", false);
                // Unlike the pet mode branch, these lookups are not null-checked: for a non-owner
                // they find nothing.
                CheckBoxPreference cp = (CheckBoxPreference) preferenceScreen.findPreference("dev_" + this.deviceId + "_pet_mode");
                Preference threshold = preferenceScreen.findPreference("dev_" + this.deviceId + "_pet_mode_threshold");
                if (sirenEnabled) {
                    cp.setEnabled(false);
                    threshold.setEnabled(false);
                } else {
                    // siren is disabled
                    cp.setEnabled(true);
                    threshold.setEnabled(petModeEnabled);
                }
            } else if (key.endsWith("pet_mode")) {
                // The server is updated first. The UI toggling below depends on whether the
                // owner-only preferences exist.
                sendBooleanPreference("pet_mode", key, sp);
                // Disable siren option if pet mode enabled
                Boolean petModeEnabled = sp.getBoolean(key, false);
                CheckBoxPreference cp = (CheckBoxPreference) preferenceScreen.findPreference("dev_" + this.deviceId + "_enable_siren");
                Preference threshold = preferenceScreen.findPreference("dev_" + this.deviceId + "_pet_mode_threshold");
                // These preferences are added only for location owners, so the lookups can come
                // back empty. In that case only the PUT above takes effect.
                if (cp == null || threshold == null) {
                    return;
                }
                // Pet mode on locks the siren and allows the threshold. Pet mode off reverses
                // both.
                if (petModeEnabled) {
                    cp.setEnabled(false);
                    threshold.setEnabled(true);
                } else {
                    // pet mode is disabled
                    cp.setEnabled(true);
                    threshold.setEnabled(false);
                }
            } else if (key.endsWith("pet_mode_threshold")) {
                // The threshold preference stores an int, within the 1500 to 15000 range set in
                // onCreateView().
                sendIntPreference("pet_mode_threshold", key, sp);
            } else if (key.contains("run_time")) {
                // Capture run time is sent through the int path.
                sendIntPreference("run_time", key, sp);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {

            // The layout supplies the ListView with id android.R.id.list that the preference
            // screen is bound to further down.
            View mView = inflater.inflate(R.layout.empty_preference_fragment, container, false);
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            final App app = ((App) getActivity().getApplication());

            // Get location/dev ids from the launching intent
            Intent i = getActivity().getIntent();
            // Missing extras fall back to 0 or false.
            deviceId = i.getLongExtra("devId", 0L);
            locationId = i.getLongExtra("locId", 0L);
            armed = i.getBooleanExtra("armed", false);
            // No default is given, so a missing extra leaves label null.
            label = i.getStringExtra("label");

            // Analytics
            try {
                JSONObject params = new JSONObject();
                params.put("locId", locationId);
                deviceId = i.getLongExtra("devId", 0L);

                App application = (App) getActivity().getApplication();
                application.getAnalytics().track("Goto Device Details", params);
            } catch (JSONException e) {
            }

            ListView list = (ListView) mView.findViewById(android.R.id.list);

            // The header holds the arm slider. It is added before the list is bound.
            View header = inflater.inflate(R.layout.timeline_header, null);

            list.addHeaderView(header);

            // Title becomes "<device settings title> - <label>", and only when the label is
            // non-empty.
            if (!label.isEmpty())
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_device_settings) + " - "+ label);

            SlideToArmView slider = (SlideToArmView) header.findViewById(R.id.armdisarm_slider);
            // Snoozed takes precedence. An armed device at a snoozed location shows SNOOZED, and
            // ARMED or DISARMED otherwise follows the intent flag.
            JSONObject loc = app.getLocation(this.locationId);
            if (loc != null && loc.optBoolean("snoozed")) {
                slider.setState(SlideToArmView.ArmState.SNOOZED);
            } else if (armed) {
                slider.setState(SlideToArmView.ArmState.ARMED);
            } else {
                slider.setState(SlideToArmView.ArmState.DISARMED);
            }
            slider.setVisibility(View.VISIBLE);

            slider.setArmStateChangeListener(new ArmToggleListener(this, slider));

            // Stored in the field before children are added, so the change handler can look them
            // up once listening starts in onResume().
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
            preferenceScreen = root;

            JSONObject location = app.getLocation(this.locationId);
            // With an unknown location no preferences are added, but the header and slider are
            // still shown.
            if (location == null) {
                Log.e("HB", "createPreferenceHierarchy, location was null");
            } else {

                // These actions are shown for any role at the location.
                PreferenceCategory actions = new PreferenceCategory(getActivity());
                actions.setTitle(R.string.device_actions);
                root.addPreference(actions);

                Preference request = new Preference(getActivity());
                request.setTitle(R.string.request_capture_now);
                request.setOnPreferenceClickListener(new CaptureClickListener(this));
                actions.addPreference(request);

                Preference live = new Preference(getActivity());
                live.setTitle(R.string.watch_live);
                live.setOnPreferenceClickListener(new LiveStreamClickListener(this));
                actions.addPreference(live);
                // Device attributes and stats
                Preference diagnostics = new Preference(getActivity());
                diagnostics.setTitle(R.string.device_diagnostics);
                // Passes the same "locId" and "devId" extras that DeviceDiagnosticsActivity's
                // fragment reads.
                diagnostics.setIntent(new Intent(getActivity(), DeviceDiagnosticsActivity.class)
                        .putExtra("locId", locationId).putExtra("devId", deviceId));
                actions.addPreference(diagnostics);

                // Only show settings to the location owner
                String userRole = location.optString("role");
                // optString gives "" for a missing role, so such users see only the actions above.
                if (userRole.equals("owner")) {

                    // Remove device from location
                    Preference remove = new Preference(getActivity());
                    remove.setTitle(getString(R.string.remove_device_from_location));
                    remove.setOnPreferenceClickListener(new RemoveDeviceClickListener(this));
                    actions.addPreference(remove);

                    // General settings

                    PreferenceCategory auto = new PreferenceCategory(getActivity());
                    auto.setTitle(getString(R.string.general_settings));
                    root.addPreference(auto);

                    // This local shadows the label field inside this block. Editing it triggers
                    // the label branch, which PUTs the name and closes the screen.
                    EditTextPreference label = new EditTextPreference(getActivity());
                    label.setTitle(R.string.device_name);
                    label.setKey("dev_" + getDeviceId(DeviceSettingsFragment.this) + "_label");
                    label.getEditText().setInputType(
                            InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                                    | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                                    | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                    auto.addPreference(label);


                    // How long a capture should record for
                    PersistedListPreference run_time = new PersistedListPreference(getActivity());
                    run_time.setTitle(R.string.capture_run_time);
                    run_time.setKey("dev_" + getDeviceId(DeviceSettingsFragment.this) + "_run_time");
                    run_time.setEntries(R.array.runtime);
                    run_time.setEntryValues(new CharSequence[]{"5", "10", "15", "20", "25", "30"});
                    auto.addPreference(run_time);

                    // Video frame flip
                    CheckBoxPreference flip = new CheckBoxPreference(getActivity());
                    flip.setTitle(R.string.flip_image);
                    flip.setKey("dev_" + getDeviceId(DeviceSettingsFragment.this)
                            + "_image_flip");
                    auto.addPreference(flip);

                    // Microphone
                    CheckBoxPreference audio_in = new CheckBoxPreference(getActivity());
                    audio_in.setTitle(R.string.record_audio);
                    audio_in.setKey("dev_" + getDeviceId(DeviceSettingsFragment.this)
                            + "_enable_audio_in");
                    auto.addPreference(audio_in);

                    // Siren
                    CheckBoxPreference siren = new CheckBoxPreference(getActivity());
                    siren.setTitle(R.string.siren);
                    siren.setKey("dev_" + getDeviceId(DeviceSettingsFragment.this)
                            + "_enable_siren");
                    auto.addPreference(siren);


                    // Pet mode
                    CheckBoxPreference pet_mode = new CheckBoxPreference(getActivity());
                    pet_mode.setTitle(getString(R.string.pet_mode));
                    pet_mode.setSummaryOn(getString(R.string.pet_mode_summary_on));
                    pet_mode.setSummaryOff(getString(R.string.pet_mode_summary_off));
                    pet_mode.setKey("dev_" + getDeviceId(DeviceSettingsFragment.this)
                            + "_pet_mode");
                    auto.addPreference(pet_mode);

                    // Pet mode threshold
                    SeekBarDialogPreference threshold = new SeekBarDialogPreference(getActivity());
                    threshold.setTitle(getString(R.string.pet_mode_threshold));
                    threshold.setKey("dev_" + getDeviceId(DeviceSettingsFragment.this)
                            + "_pet_mode_threshold");
                    threshold.setMinValue(1500);
                    threshold.setMaxValue(15000);
                    threshold.setDialogMessage(getString(R.string.pet_mode_threshold_message));
                    auto.addPreference(threshold);


                    // Lights
                    ListPreference lights_on = new ListPreference(getActivity());
                    lights_on.setTitle(R.string.lights);
                    lights_on.setKey("dev_" + getDeviceId(DeviceSettingsFragment.this)
                            + "_lights_on");

                    lights_on.setEntries(R.array.lights_options);
                    // Display entries in R.array.lights_options pair with these three values by
                    // position.
                    lights_on.setEntryValues(new CharSequence[]{"auto", "on", "off"});
                    auto.addPreference(lights_on);
                }
            }

            // The root is bound to the layout's ListView, which already has the header, and then
            // installed as this fragment's screen.
            root.bind(list);
            setPreferenceScreen(root);

            // Bind preferences:

            // Device label (default)
            AppUtils
                    .bindStringPreference(preferenceScreen.findPreference("dev_"
                            + deviceId + "_label"));

            // Lights
            AppUtils.bindStringPreference(root.findPreference("dev_"
                    + deviceId + "_lights_on"));

            // Siren delay
            AppUtils.bindIntAsStringPreference(root
                    .findPreference("dev_" + deviceId + "_siren_delay"));

            AppUtils.bindIntAsStringPreference(root
                    .findPreference("dev_" + deviceId + "_run_time"));

            // Disable siren if pet mode is on
            Boolean sirenEnabled = sp.getBoolean("dev_" + deviceId + "_enable_siren", false);
            Boolean petModeEnabled = sp.getBoolean("dev_" + deviceId + "_pet_mode", false);
            CheckBoxPreference sirenCheckbox = (CheckBoxPreference) root.findPreference("dev_" + deviceId + "_enable_siren");
            CheckBoxPreference petModeCheckbox = (CheckBoxPreference) root.findPreference("dev_" + deviceId + "_pet_mode");
            Preference threshold = root.findPreference("dev_" + deviceId + "_pet_mode_threshold");

            if (petModeEnabled) {
                if (sirenCheckbox != null) sirenCheckbox.setEnabled(false);
                if (threshold != null) threshold.setEnabled(true);
            } else {
                // pet mode is disabled
                if (sirenCheckbox != null) sirenCheckbox.setEnabled(true);
                if (threshold != null) threshold.setEnabled(false);
            }

            // Disable pet mode if siren on
            if (sirenEnabled) {
                if (petModeCheckbox != null) petModeCheckbox.setEnabled(false);
            } else {
                // siren is disabled
                if (petModeCheckbox != null) petModeCheckbox.setEnabled(true);
            }

            return mView;
        }

        /**
         * Static accessors for the fragment's ids. getDeviceId builds the preference keys above.
         */
        public static long getLocationId(DeviceSettingsFragment outerRef) {
            return outerRef.locationId;
        }

        public static long getDeviceId(DeviceSettingsFragment outerRef) {
            return outerRef.deviceId;
        }
    }

    /**
     * The fragment is added only on a fresh start. On recreation the fragment manager restores the
     * existing one, and adding it again would stack a second copy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.blank);

        // The up arrow arrives as android.R.id.home, which onOptionsItemSelected handles by
        // finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(android.R.id.content, new DeviceSettingsFragment());
            t.commit();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        App app = (App) getApplication();
        ApiClient apiClient = app.getApiClient();
        // Cancels requests in the client's queue matched by this activity, so device calls started
        // from this screen are dropped once it stops.
        apiClient.requestQueue.cancelAll(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
