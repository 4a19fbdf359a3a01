/*
 * Shows the settings for one hub device. The fragment reads the device id, location id, label and
 * serial number from the launching intent, then builds a header with a Test button and a
 * preference list with a name field and remove, join-mode and identify actions. A name edited and
 * saved under "dev_<deviceId>_label" is caught by the change listener and sent to
 * "location/<locationId>/device/<deviceId>". In local mode the Test button starts unclickable and
 * half transparent, and a ZeroConfManager started in onStart enables it once a resolved name
 * equals the serial number. The activity's onStop cancels queued requests tagged with the
 * activity.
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
import app.ui.HubTestClickListener;
import app.ui.HubRemovePreferenceClickListener;
import app.ui.JoinHubClickListener;
import app.ui.HubIdentifyClickListener;
import app.ui.HubSettingsCallback;
import app.ui.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class HubDeviceDetailActivity extends AppCompatActivity {

	public static class HubDeviceDetailFragment extends PreferenceFragment implements
			SharedPreferences.OnSharedPreferenceChangeListener,
			ServiceNameCallback {

		/**
		 * Exists only in local mode, from onStart until onStop stops it and clears the reference.
		 */
		public ZeroConfManager deviceSubscription;
		/**
		 * Both ids come from intent extras with a default of 0. They form the update path and are
		 * exposed through the static getters.
		 */
		public long deviceId;
		public long locationId;
		public PreferenceScreen screen;
		/**
		 * Assigned in onCreateView, which runs before onStart, so onStart can set its
		 * clickability.
		 */
		public Button testButton;
		/**
		 * The onCreateView preference variable shadows this field, which is why the field is read
		 * there as this.label.
		 */
		public String label;
		public String serialNumber;

		@Override
		public void onResume() {
			// records that the lifecycle callback ran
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
        public void onStart() {
			super.onStart();

			// Stays unclickable until onNameResolved matches the serial number.
			if (App.localMode) {
				testButton.setClickable(false);

				deviceSubscription = new ZeroConfManager(getActivity(), this);
				deviceSubscription.start();

			}
			else {
				testButton.setClickable(true);
			}
		}

		@Override
        public void onStop() {
			super.onStop();

			if (deviceSubscription != null) {
				deviceSubscription.stop();
				deviceSubscription = null;
			}
		}

		public HubDeviceDetailFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			final View layout = inflater.inflate(
					R.layout.empty_preference_fragment, container, false);

			// configure prefs
			final PreferenceManager pf = getPreferenceManager();
			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getActivity().getApplicationContext());
			final Intent intent = getActivity().getIntent();


			// Missing extras leave the ids at 0 and the strings at null.
			deviceId = intent.getLongExtra("devId", 0);
			locationId = intent.getLongExtra("locId", 0);
			label = intent.getStringExtra("label");
			serialNumber = intent.getStringExtra("serial_number");

			try {
				JSONObject event = new JSONObject();
				// The analytics event carries only the location id.
				event.put("locId", locationId);

				deviceId = intent.getLongExtra("devId", 0);

				((App) getActivity().getApplication()).getAnalytics().track("Goto Device Details", event);
			} catch (JSONException e1) {
				// the analytics event is skipped if it can't be built
			}

			ListView listView = (ListView) layout.findViewById(android.R.id.list);
			View header = inflater.inflate(R.layout.hub_header, null);
			listView.addHeaderView(header);

			testButton = (Button) header.findViewById(R.id.button);
			testButton.setText("Test");

			if (App.localMode) {
				testButton.setAlpha(.5f);
			}

			testButton.setOnClickListener(new HubTestClickListener(this));

			// For example, label "Kitchen" sets the title to the device settings string followed
			// by " - Kitchen".
			if (!label.isEmpty())
				((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_device_settings) + " - " + label);


			PreferenceScreen pScreen = pf.createPreferenceScreen(getActivity());

			// For an unknown location, the empty screen is still bound, so the list shows only the
			// header.
			if (((App) getActivity().getApplication()).getLocation(locationId) == null) {
				Log.e("HB", "createPreferenceHierarchy, location was null");
			}
			else {
				// set up prefs
		        PreferenceCategory general = new PreferenceCategory(getActivity());
		        general.setTitle(getString(R.string.general_settings));
		        pScreen.addPreference(general);

				EditTextPreference label = new EditTextPreference(getActivity());
				label.setTitle(R.string.device_name);
				// The key is built per device, for example deviceId 42 gives "dev_42_label", and
				// onSharedPreferenceChanged filters on that "dev_" prefix.
				label.setKey("dev_" + deviceId + "_label");
				label.setText(this.label);
				label.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
				general.addPreference(label);

				PreferenceCategory actions = new PreferenceCategory(getActivity());
				actions.setTitle(R.string.device_actions);
				pScreen.addPreference(actions);

				Preference remove = new Preference(getActivity());
				remove.setTitle(getString(R.string.remove_device_from_location));
				remove.setOnPreferenceClickListener( new HubRemovePreferenceClickListener(this) );
				actions.addPreference(remove);

				Preference join = new Preference(getActivity());
				join.setTitle("Alarm network join mode");
				join.setOnPreferenceClickListener( new JoinHubClickListener(this) );
				actions.addPreference(join);

				Preference identify = new Preference(getActivity());
				identify.setTitle("Identify");
				identify.setOnPreferenceClickListener( new HubIdentifyClickListener(this));
				actions.addPreference(identify);
	        }

	        screen = pScreen;
	        screen.bind(listView);
	        setPreferenceScreen(screen);

	        return layout;
	    }

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Enables the options menu for this fragment.
			setHasOptionsMenu(true);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key)
		{
			// careful to only accept events from our prefs
			if (!key.startsWith("dev_"))
				return;

			// Any "dev_" key containing "label" triggers an update. The path uses this fragment's
			// ids, so with locationId 7 and deviceId 42 it sends {"label": newValue} to
			// "location/7/device/42".
			if (key.contains("label")) {
				final String newValue = sp.getString(key, "");
				final ApiClient apiClient = ((App) getActivity()
						.getApplication()).getApiClient();

				final JSONObject info = new JSONObject();

				try {
					info.put("label", newValue);
				} catch (JSONException e) {
					Log.e("HB", e.toString());
					return;
				}
				apiClient.update("location/" + locationId + "/device/" + deviceId,
						info, new HubSettingsCallback(this, apiClient, getActivity()));
			}
		}

		/**
		 * Static accessors let the click listeners, which receive only the fragment, read the ids.
		 */
		public static long getLocationId(HubDeviceDetailFragment fragment) {
			return fragment.locationId;
		}

		public static long getDeviceId(HubDeviceDetailFragment fragment) {
			return fragment.deviceId;
		}

		@Override
		public void onNameResolved(String name) {
			// Only an exact, non-null match with the intent's serial number enables the button and
			// restores full opacity.
			if (name != null && name.equals(serialNumber)) {
				testButton.setClickable(true);
				testButton.setAlpha(1f);
			}
		}

	}

	/**
	 * Cancels every request in the shared Volley queue whose tag is this activity.
	 */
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

        // The fragment is added only on a fresh start, so restoring from saved state does not add
        // a second one.
        if (savedInstanceState == null) {
        	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        	transaction.add(android.R.id.content,
						new HubDeviceDetailFragment());
        	transaction.commit();
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		// The Up button closes the activity directly.
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


}
