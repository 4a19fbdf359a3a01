/*
 * Builds and runs the settings screen for one location, chosen by the locId intent extra and
 * looked up in the App's location cache. onCreateView assembles the preference hierarchy by role:
 * owners get general, address, geofencing and snooze settings, activators get geofencing and
 * snooze, and other roles get only the Actions category, with each keyed preference named
 * loc_<id>_<field>. Edits land in default SharedPreferences, and onSharedPreferenceChanged,
 * registered only between onResume and onPause, pushes each change to the server through ApiClient
 * and re-registers geofences where needed. onCreateOptionsMenu fetches the subscription, and
 * onActivityResult applies results from the subscription and geofence-location screens.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.velnedex.App;
import com.velnedex.R;
import com.velnedex.geofence.Geofencing;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationSettingsFragment extends com.github.machinarius.preferencefragment.PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Root screen built in onCreateView and kept so later findPreference calls for loc_<id>_ keys
     * can reach the preferences on it.
     */
    public PreferenceScreen preferenceScreen;
    public SharedPreferences preferences;
    /**
     * Location id from the locId extra, defaulting to 0 when the extra is absent; it forms every
     * preference key and every location/<id> request path.
     */
    public long locationId;
    /**
     * Cached location JSON whose role, arm_type, label and coordinates decide what is built and
     * enabled; onActivityResult reloads it after request 109.
     */
    public JSONObject location;
    /**
     * Null until set, either from a request-108 result or through setSubscription.
     */
    public JSONObject subscription;
    /**
     * Current user's profile id, read from the profile_id preference and used in the member URL
     * for geo_enabled updates.
     */
    public long profileId;
    /**
     * Created only for owners and activators, so for other roles these two stay null.
     */
    public CheckBoxPreference geoEnabledPreference;
    public CheckBoxPreference wifiScanPreference;
    /**
     * Created only for owners; onActivityResult and the battery warning check read it.
     */
    public ListPreference armTypePreference;
    /**
     * Set from the location's role in onCreateView; the else-if means at most one of the two can
     * be true.
     */
    public boolean isOwner = false;
    public boolean isActivator = false;
    /**
     * Created only for owners when billing is not hidden.
     */
    public Preference subscriptionPreference;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        this.locationId = getActivity().getIntent().getLongExtra("locId", 0);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        this.profileId = this.preferences.getLong("profile_id", 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Wraps the preference list in a layout that also holds the battery warning view, then
        // adds the location_actions layout, with its leave and delete buttons, as a list footer.
        View inflate = layoutInflater.inflate(R.layout.empty_preference_fragment, viewGroup, false);
        ListView listView = (ListView) inflate.findViewById(android.R.id.list);
        View inflate2 = layoutInflater.inflate(R.layout.location_actions, null);
        listView.addFooterView(inflate2);
        // If the cache has no location for this id, the activity is finished and the bare layout
        // is returned before any preference is built.
        this.location = ((App) getActivity().getApplication()).getLocation(Long.valueOf(this.locationId));
        if (this.location == null) {
            getActivity().finish();
            return inflate;
        }
        // optString yields an empty string for a missing role, which leaves both flags false; such
        // users see only the Actions category and the leave button.
        String role = this.location.optString("role");
        if (TextUtils.equals(role, "owner")) {
            this.isOwner = true;
        } else if (TextUtils.equals(role, "activator")) {
            this.isActivator = true;
        }
        // The hierarchy is assembled on a fresh screen and installed only after all categories are
        // added.
        PreferenceScreen createPreferenceScreen = getPreferenceManager().createPreferenceScreen(getActivity());
        String hierarchyMessage = "Create pref hierachy for location: " + this.location;
        if (this.location == null) {
            Log.e("HB", "Location was null in createPreferenceHierarchy?");
            getActivity().finish();
        } else {
            if (this.isOwner) {
                PreferenceCategory preferenceCategory = new PreferenceCategory(getActivity());
                preferenceCategory.setTitle(R.string.general_settings);
                createPreferenceScreen.addPreference(preferenceCategory);
                // A label edit makes the change listener send the new label and then finish the
                // activity with result 1.
                EditTextPreference editTextPreference = new EditTextPreference(getActivity());
                editTextPreference.setTitle(getString(R.string.location_name));
                editTextPreference.setKey("loc_" + this.locationId + "_label");
                editTextPreference.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                preferenceCategory.addPreference(editTextPreference);
                // The auto-capture toggle is offered only in partner builds.
                if (App.isPartnerBuild) {
                    CheckBoxPreference checkBoxPreference = new CheckBoxPreference(getActivity());
                    checkBoxPreference.setTitle(getString(R.string.alarm_auto_capture_title));
                    checkBoxPreference.setKey("loc_" + this.locationId + "_alarm_auto_capture");
                    checkBoxPreference.setSummaryOn(getString(R.string.alarm_auto_capture_on));
                    checkBoxPreference.setSummaryOff(getString(R.string.alarm_auto_capture_off));
                    preferenceCategory.addPreference(checkBoxPreference);
                }
                CheckBoxPreference checkBoxPreference2 = new CheckBoxPreference(getActivity());
                checkBoxPreference2.setTitle(getString(R.string.viewer_alerts));
                checkBoxPreference2.setKey("loc_" + this.locationId + "_viewers_enabled");
                checkBoxPreference2.setSummaryOn(getString(R.string.viewer_alerts_on));
                checkBoxPreference2.setSummaryOff(getString(R.string.viewer_alerts_off));
                preferenceCategory.addPreference(checkBoxPreference2);
                // Entry values are delays in seconds from 0 to 300; the change listener reads this
                // key with getInt, so the value stored under it must be an int, not the entry
                // string.
                PersistedListPreference persistedListPreference = new PersistedListPreference(getActivity());
                persistedListPreference.setTitle(getString(R.string.viewer_alert_delay));
                persistedListPreference.setKey("loc_" + this.locationId + "_viewers_delay");
                persistedListPreference.setEntries(R.array.viewer_alert_delay_times);
                persistedListPreference.setEntryValues(new CharSequence[]{"0", "30", "60", "120", "180", "240", "300"});
                preferenceCategory.addPreference(persistedListPreference);
                // Hidden when the hide_billing preference is true; a missing flag counts as false,
                // so the subscription entry is shown.
                if (!this.preferences.getBoolean("hide_billing", false)) {
                    this.subscriptionPreference = new Preference(getActivity());
                    this.subscriptionPreference.setTitle(R.string.subscription);
                    this.subscriptionPreference.setOnPreferenceClickListener(new SubscriptionPreferenceClickListener(this));
                    preferenceCategory.addPreference(this.subscriptionPreference);
                }
                // Address fields: each one is pushed to the server as a string only if its field
                // name is listed in App.locationStringKeys.
                PreferenceCategory preferenceCategory2 = new PreferenceCategory(getActivity());
                preferenceCategory2.setTitle(getString(R.string.location_address));
                createPreferenceScreen.addPreference(preferenceCategory2);
                EditTextPreference editTextPreference2 = new EditTextPreference(getActivity());
                editTextPreference2.setTitle(getString(R.string.location_street_address));
                editTextPreference2.setKey("loc_" + this.locationId + "_street");
                editTextPreference2.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                preferenceCategory2.addPreference(editTextPreference2);
                EditTextPreference editTextPreference3 = new EditTextPreference(getActivity());
                editTextPreference3.setTitle(getString(R.string.location_apartment_number));
                editTextPreference3.setKey("loc_" + this.locationId + "_unit");
                editTextPreference3.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                preferenceCategory2.addPreference(editTextPreference3);
                EditTextPreference editTextPreference4 = new EditTextPreference(getActivity());
                editTextPreference4.setTitle(getString(R.string.location_city));
                editTextPreference4.setKey("loc_" + this.locationId + "_city");
                editTextPreference4.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                preferenceCategory2.addPreference(editTextPreference4);
                EditTextPreference editTextPreference5 = new EditTextPreference(getActivity());
                editTextPreference5.setTitle(getString(R.string.location_state));
                editTextPreference5.setKey("loc_" + this.locationId + "_state");
                // State uses all-caps input while the other address fields capitalise words.
                editTextPreference5.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                preferenceCategory2.addPreference(editTextPreference5);
                EditTextPreference editTextPreference6 = new EditTextPreference(getActivity());
                editTextPreference6.setTitle(getString(R.string.location_emergency_phone_contact));
                editTextPreference6.setKey("loc_" + this.locationId + "_emergency");
                // Numeric input class, so the emergency contact field opens a number keypad.
                editTextPreference6.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                preferenceCategory2.addPreference(editTextPreference6);
            }
            // Geofencing and snooze settings are built for owners and activators only.
            if (this.isOwner || this.isActivator) {
                PreferenceCategory preferenceCategory3 = new PreferenceCategory(getActivity());
                preferenceCategory3.setTitle(getString(R.string.geofencing));
                createPreferenceScreen.addPreference(preferenceCategory3);
                if (this.isOwner) {
                    this.armTypePreference = new ListPreference(getActivity());
                    this.armTypePreference.setTitle(getString(R.string.arm_type));
                    this.armTypePreference.setKey("loc_" + this.locationId + "_arm_type");
                    this.armTypePreference.setEntries(new CharSequence[]{getString(R.string.arm_type_automatic), getString(R.string.arm_type_manual)});
                    this.armTypePreference.setEntryValues(new CharSequence[]{"geo", "manual"});
                    // Automatic arming needs coordinates, so the arm type stays disabled while
                    // both latitude and longitude are 0 or missing; onActivityResult re-enables it
                    // once coordinates exist.
                    if (!hasCoordinates(this.location)) {
                        this.armTypePreference.setEnabled(false);
                    }
                    preferenceCategory3.addPreference(this.armTypePreference);
                    Preference preference = new Preference(getActivity());
                    preference.setTitle(getString(R.string.set_geofence_location));
                    preference.setOnPreferenceClickListener(new GeofencePreferenceClickListener(this));
                    preferenceCategory3.addPreference(preference);
                }
                this.geoEnabledPreference = new CheckBoxPreference(getActivity());
                this.geoEnabledPreference.setTitle(getString(R.string.particpate_in_geofencing));
                this.geoEnabledPreference.setKey("loc_" + this.locationId + "_geoenabled_self");
                // Checked here as a starting state; onCreateOptionsMenu then overwrites it with
                // the stored value, which defaults to true.
                this.geoEnabledPreference.setChecked(true);
                preferenceCategory3.addPreference(this.geoEnabledPreference);
                this.wifiScanPreference = new CheckBoxPreference(getActivity());
                this.wifiScanPreference.setTitle(getString(R.string.geo_use_wifi_scan));
                this.wifiScanPreference.setSummaryOn(getString(R.string.geo_use_wifi_scan_on));
                this.wifiScanPreference.setSummaryOff(getString(R.string.geo_use_wifi_scan_off));
                this.wifiScanPreference.setKey("loc_" + this.locationId + "_geo_use_wifi");
                // Wi-Fi scanning counts as on when nothing is stored yet.
                this.wifiScanPreference.setDefaultValue(true);
                preferenceCategory3.addPreference(this.wifiScanPreference);
                // Both geofence options are usable only while the cached location's arm_type is
                // geo; the change listener toggles them again when the arm_type preference
                // changes.
                if (!TextUtils.equals(this.location.optString("arm_type"), "geo")) {
                    this.geoEnabledPreference.setEnabled(false);
                    this.wifiScanPreference.setEnabled(false);
                }
                // The snooze choices the change listener below keeps summarised; a notification's
                // snooze action lasts the chosen duration.
                PreferenceCategory snoozeCategory = new PreferenceCategory(getActivity());
                snoozeCategory.setTitle(R.string.snooze_settings);
                createPreferenceScreen.addPreference(snoozeCategory);
                ListPreference snoozeOption = new ListPreference(getActivity());
                snoozeOption.setTitle(R.string.snooze_option_title);
                snoozeOption.setKey("loc_" + this.locationId + "_snooze_option");
                snoozeOption.setEntries(R.array.snooze_option_names);
                snoozeOption.setEntryValues(new CharSequence[]{"always", "prompt", "never"});
                // prompt is the option used when no value is stored.
                snoozeOption.setDefaultValue("prompt");
                snoozeCategory.addPreference(snoozeOption);
                ListPreference snoozeDuration = new ListPreference(getActivity());
                snoozeDuration.setTitle(R.string.snooze_duration_title);
                snoozeDuration.setKey("loc_" + this.locationId + "_snooze_duration");
                snoozeDuration.setEntries(R.array.snooze_duration_names);
                // Durations are in seconds, from 15 minutes to 4 hours.
                snoozeDuration.setEntryValues(new CharSequence[]{"900", "1800", "3600", "7200", "14400"});
                snoozeDuration.setDefaultValue("3600");
                // The summary shows the name whose index matches the stored value, defaulting to
                // 3600; for example, a stored 1800 gives index 1 and so the second name. The
                // stored value must be one of the five entry values, because findIndexOfValue
                // returns -1 otherwise.
                snoozeDuration.setSummary(getString(R.string.snooze_duration_summary, snoozeDuration.getEntries()[
                        snoozeDuration.findIndexOfValue(this.preferences.getString(snoozeDuration.getKey(), "3600"))]));
                snoozeCategory.addPreference(snoozeDuration);
            }
            // Added for every role, as long as a location was found.
            PreferenceCategory preferenceCategory4 = new PreferenceCategory(getActivity());
            preferenceCategory4.setTitle(R.string.actions);
            createPreferenceScreen.addPreference(preferenceCategory4);
        }
        this.preferenceScreen = createPreferenceScreen;
        // Binds the screen to the list from the custom layout so the footer buttons sit under the
        // preferences.
        this.preferenceScreen.bind(listView);
        setPreferenceScreen(this.preferenceScreen);
        // The viewer delay preference is disabled whenever viewer alerts are off; only owners have
        // these keys, so the lookup is guarded.
        if (this.isOwner) {
            this.preferenceScreen.findPreference("loc_" + this.locationId + "_viewers_delay").setDependency("loc_" + this.locationId + "_viewers_enabled");
        }
        // Binds a summary for each location string key; findPreference returns null for any field
        // this role was not given, so the helper receives null in that case.
        for (String str : App.locationStringKeys) {
            AppUtils.bindStringPreference(this.preferenceScreen.findPreference("loc_" + this.locationId + "_" + str));
        }
        // This runs for every role, so non-owners pass null here as well.
        AppUtils.bindIntAsStringPreference(this.preferenceScreen.findPreference("loc_" + this.locationId + "_viewers_delay"));
        ((Button) inflate2.findViewById(R.id.leave_location)).setOnClickListener(new LeaveLocationClickListener(this));
        // Every role can leave, but only owners can delete.
        Button button = (Button) inflate2.findViewById(R.id.delete_location);
        button.setOnClickListener(new DeleteLocationClickListener(this));
        if (!this.isOwner) {
            button.setVisibility(View.GONE);
        }
        // Only owners have an arm type preference
        if (Build.VERSION.SDK_INT >= 23 && this.armTypePreference != null && "geo".equals(this.armTypePreference.getValue())) {
            // Shown only while the system is still applying battery optimisation to this package;
            // when the check is skipped, the warning keeps the visibility set in the layout.
            View warningView = inflate.findViewById(R.id.battery_optimisation_warning);
            String packageName = getActivity().getPackageName();
            PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            if (powerManager.isIgnoringBatteryOptimizations(packageName)) {
                warningView.setVisibility(View.GONE);
            } else {
                warningView.setVisibility(View.VISIBLE);
            }
            warningView.setOnClickListener(new BatteryOptimizationClickListener(this));
        }
        return inflate;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        int summaryId;
        if (str.startsWith("loc_")) {
            String changeMessage = "Shared prefs key change: " + str + " and locID = " + this.locationId;
            // A label change is sent first, then the activity finishes with result 1, so none of
            // the later branches run for that key.
            if (str.contains("label")) {
                updateStringSetting("label", str, sharedPreferences);
                getActivity().setResult(1);
                getActivity().finish();
            } else {
                if (str.contains("alarm_auto_capture")) {
                    updateBooleanSetting("alarm_auto_capture", str, sharedPreferences);
                }
                if (str.contains("viewers_enabled")) {
                    updateBooleanSetting("viewers_enabled", str, sharedPreferences);
                }
                // The delay is read as an int and sent as a number, unlike the string fields.
                if (str.contains("viewers_delay")) {
                    int delay = sharedPreferences.getInt(str, 0);
                    ApiClient apiClient = ((App) getActivity().getApplication()).getApiClient();
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("viewers_delay", delay);
                        apiClient.send("location/" + this.locationId, jSONObject, new SettingsUpdateCallback(this, Objects.requireNonNull(apiClient), getActivity()));
                    } catch (JSONException e) {
                        Log.e("HB", e.toString());
                    }
                }
                // A change to latitude, longitude or geo_size forces arm_type to geo. Because the
                // listener is registered, that write comes back here under the arm_type key and
                // enables the geofence options, and both passes re-register geofences.
                if (str.contains("latitude") || str.contains("longitude") || str.contains("arm_type") || str.contains("geo_size")) {
                    String geofenceMessage = "updating geofences: key = " + str;
                    if (!str.contains("arm_type")) {
                        this.preferences.edit().putString("loc_" + this.locationId + "_arm_type", "geo").apply();
                    } else if (TextUtils.equals(this.preferences.getString(str, ""), "geo")) {
                        this.geoEnabledPreference.setEnabled(true);
                        this.wifiScanPreference.setEnabled(true);
                    } else {
                        this.geoEnabledPreference.setEnabled(false);
                        this.wifiScanPreference.setEnabled(false);
                    }
                    Geofencing.registerGeofences(getActivity(), null);
                }
                // Own participation is sent per member, with profileId in the URL, and geofences
                // are re-registered once the request is queued; a JSON error returns before the
                // later branches run.
                if (str.contains("geoenabled") && str.contains("self")) {
                    ApiClient apiClient = ((App) getActivity().getApplication()).getApiClient();
                    JSONObject jSONObject2 = new JSONObject();
                    try {
                        jSONObject2.put("geo_enabled", sharedPreferences.getBoolean(str, true));
                        apiClient.send("location/" + this.locationId + "/member/" + this.profileId, jSONObject2, new SettingsUpdateCallback2(this, Objects.requireNonNull(apiClient), getActivity()));
                        Geofencing.registerGeofences(getActivity(), null);
                    } catch (JSONException e) {
                        Log.e("HB", e.toString());
                        return;
                    }
                }
                // Each listed string field whose name occurs in the key is pushed; for example, if
                // a field f is listed, a change to loc_5_f sends {f: value} to
                // location/<locationId>.
                for (String str2 : App.locationStringKeys) {
                    if (str.contains(str2)) {
                        updateStringSetting(str2, str, sharedPreferences);
                    }
                }
                // Refreshes the snooze option summary and writes the value back to the list:
                // always gives the always summary, prompt the prompt summary, and never or any
                // other value the never summary.
                if (str.contains("snooze_option")) {
                    String string = this.preferences.getString(str, "prompt");
                    PreferenceManager manager = getPreferenceManager();
                    ListPreference listPreference = (ListPreference) (manager == null ? null : manager.findPreference(str));
                    // 0 = "always", 1 = "prompt", -1 = anything else
                    int option = -1;
                    // Every hash match is confirmed with equals, so another string with a
                    // colliding hash still ends up as -1.
                    int hashCode = string.hashCode();
                    if (hashCode != -1414557169) {
                        if (hashCode == -979805852 && string.equals("prompt")) {
                            option = 1;
                        }
                    } else if (string.equals("always")) {
                        option = 0;
                    }
                    if (option == 0) {
                        summaryId = R.string.snooze_always_summary;
                    } else if (option != 1) {
                        summaryId = R.string.snooze_never_summary;
                    } else {
                        summaryId = R.string.snooze_prompt_summary;
                    }
                    listPreference.setSummary(getString(summaryId));
                    listPreference.setValue(string);
                }
                if (str.contains("snooze_duration")) {
                    // Recomputes the duration summary from the stored value; the same index rule
                    // as in onCreateView applies.
                    PreferenceManager manager = getPreferenceManager();
                    ListPreference listPreference2 = (ListPreference) (manager != null ? manager.findPreference(str) : null);
                    int findIndexOfValue = listPreference2.findIndexOfValue(this.preferences.getString("loc_" + this.locationId + "_snooze_duration", "3600"));
                    listPreference2.setSummary(getString(R.string.snooze_duration_summary, listPreference2.getEntries()[findIndexOfValue]));
                }
            }
        }
    }

    /**
     * Sends one location field, read from preferenceKey with an empty default, as {key: value} to
     * location/<locationId>; if building the JSON fails, the error is only logged and nothing is
     * sent.
     */
    public final void updateStringSetting(String key, String preferenceKey, SharedPreferences sharedPreferences) {
        String string = sharedPreferences.getString(preferenceKey, "");
        ApiClient apiClient = ((App) getActivity().getApplication()).getApiClient();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(key, string);
            apiClient.send("location/" + this.locationId, jSONObject, new SettingsUpdateCallback3(this, Objects.requireNonNull(apiClient), getActivity()));
        } catch (JSONException e) {
            Log.e("HB", e.toString());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.findItem(R.id.action_post).setVisible(false);
        CheckBoxPreference checkBoxPreference = this.geoEnabledPreference;
        if (checkBoxPreference != null) {
            checkBoxPreference.setChecked(this.preferences.getBoolean("loc_" + this.locationId + "_geoenabled_self", true));
        }
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("locId", this.locationId);
            jSONObject.put("label", this.location.optString("label"));
            ((App) getActivity().getApplication()).getAnalytics().track("Goto Location Settings", jSONObject);
        } catch (JSONException unused) {
        }
        ApiClient apiClient = ((App) getActivity().getApplication()).getApiClient();
        // The fetch asks for subscription metadata, and SettingsDetailCallback receives the
        // result.
        apiClient.fetch("location/" + this.locationId + "/subscription?meta=true", new SettingsDetailCallback(this, Objects.requireNonNull(apiClient), getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 108 && resultCode == 1) {
            try {
                // If the extra cannot be parsed, the previous subscription value is kept.
                this.subscription = new JSONObject(intent.getStringExtra("subscription"));
            } catch (JSONException ex) {
            }
        } else if (requestCode == 109) {
            this.location = ((App) getActivity().getApplication()).getLocation(Long.valueOf(this.locationId));
            if (hasCoordinates(this.location)) {
                this.armTypePreference.setEnabled(true);
                this.armTypePreference.setSummary(getString(R.string.arm_type_automatic));
                this.armTypePreference.setValue("geo");
                // The result comes in before onResume, while the listener is unregistered, so the
                // change is handed on here.
                onSharedPreferenceChanged(this.preferences, this.armTypePreference.getKey());
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * A location counts as placed when either latitude or longitude is non-zero; missing fields
     * count as 0.0, so both 0 or both absent returns false, while latitude 51.5 with longitude 0
     * returns true.
     */
    public final boolean hasCoordinates(JSONObject jSONObject) {
        return jSONObject.optDouble("latitude", 0.0d) != 0.0d || jSONObject.optDouble("longitude", 0.0d) != 0.0d;
    }

    /**
     * Boolean counterpart of updateStringSetting: it reads the value with a default of false and
     * reports back through SettingsSavedCallback.
     */
    public final void updateBooleanSetting(String key, String preferenceKey, SharedPreferences sharedPreferences) {
        boolean value = sharedPreferences.getBoolean(preferenceKey, false);
        ApiClient apiClient = ((App) getActivity().getApplication()).getApiClient();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(key, value);
            apiClient.send("location/" + this.locationId, jSONObject, new SettingsSavedCallback(this, Objects.requireNonNull(apiClient), getActivity()));
        } catch (JSONException e) {
            Log.e("HB", e.toString());
        }
    }

    /**
     * These static accessors let the listener and callback classes read and replace this
     * fragment's state; each setter returns the value it stores.
     */
    public static SharedPreferences getPreferences(LocationSettingsFragment fragment) {
        return fragment.preferences;
    }

    public static JSONObject setSubscription(LocationSettingsFragment fragment, JSONObject subscription) {
        fragment.subscription = subscription;
        return subscription;
    }

    public static long getLocationId(LocationSettingsFragment fragment) {
        return fragment.locationId;
    }

    public static JSONObject setLocation(LocationSettingsFragment fragment, JSONObject location) {
        fragment.location = location;
        return location;
    }

    public static JSONObject getSubscription(LocationSettingsFragment fragment) {
        return fragment.subscription;
    }

    public static JSONObject getLocation(LocationSettingsFragment fragment) {
        return fragment.location;
    }
}
