/*
 * Builds the user settings screen: the activity hosts a preference fragment under the tag "prefs",
 * and that fragment lays out notification, services and advanced preferences below a profile
 * header with name, avatar and email buttons. While the fragment is resumed, changes to its
 * notification keys in the default shared preferences are turned into one-field updates of the
 * server's "user" resource. An avatar chosen with request code 200 is uploaded from the fragment's
 * onActivityResult. A picked ringtone is handled in the activity's onActivityResult, which stores
 * the URI and then finds the fragment again by its tag. The fragment's prefs field is filled in
 * onCreate and read later in onCreateView and in the home-button handler.
 */
package com.velnedex;

import android.support.v4.app.FragmentTransaction;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.toolbox.ImageLoader;
import app.ui.AppUtils;
import app.ui.UserNameClickListener;
import app.ui.AvatarPickerClickListener;
import app.ui.ChangeEmailClickListener3;
import app.ui.ApiClient;
import app.ui.AppSettingsCallback;
import app.ui.BillingPreferenceListener;
import app.ui.IftttPreferenceListener;
import app.ui.GlobalSettingsCallback;
import app.ui.HideViewTask;

import com.velnedex.ui.RoundedImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the fragment under the tag "prefs", and onActivityResult depends on that tag to reach the
 * fragment's preference manager.
 */
public class GlobalSettingsActivity extends AppCompatActivity {

	/**
	 * Receives shared-preference change events only between onResume and onPause, because the
	 * listener is registered and unregistered in those two callbacks.
	 */
	public static class GlobalSettingsFragment extends PreferenceFragment implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		/**
		 * Root of the preference hierarchy built in onCreateView, bound to the list view that also
		 * holds the profile header.
		 */
		public PreferenceScreen screen;
		/**
		 * Both views are looked up in onCreateView. The progress view is made visible just before
		 * an avatar upload starts.
		 */
		public RoundedImageView avatarView;
		public View avatarProgress;
		/**
		 * Default shared preferences, assigned in onCreate and so available by the time
		 * onCreateView and onOptionsItemSelected run.
		 */
		public SharedPreferences prefs;


		public GlobalSettingsFragment() {
		}

		/**
		 * Static entry point that lets code holding only a fragment reference send a string field.
		 * It behaves exactly like pushUserString.
		 */
		public static void sendUserString(GlobalSettingsFragment fragment, String key, String value) {
			fragment.pushUserString(key, value);
		}

		/**
		 * Static counterpart for boolean fields that forwards to pushUserBoolean.
		 */
		public static void sendUserBoolean(GlobalSettingsFragment fragment, String key, boolean newValue) {
			fragment.pushUserBoolean(key, newValue);
		}

		/**
		 * Sends a single-key JSON object as an update of "user". For example, key
		 * "notify_local_geo" with value "arm_only" sends {"notify_local_geo":"arm_only"}. A null
		 * or empty value sends no request at all.
		 */
		public final void pushUserString(String key, String value) {
			if (value == null || value.isEmpty())
				return;

			// The API client comes from the App application object, so the fragment must be
			// attached to an activity when this runs.
			final ApiClient apiClient = ((App) getActivity()
					.getApplication()).getApiClient();

			final JSONObject info = new JSONObject();

			try {
				info.put(key, value);
			} catch (JSONException e) {
				Log.e("HB", e.toString());
				return;
			}
			// The reply goes to AppSettingsCallback, whereas pushUserBoolean uses
			// GlobalSettingsCallback.
			apiClient.update("user", info, new AppSettingsCallback(this, apiClient, getActivity()));
		}

		/**
		 * Reads the stored check-box state with a default of true, so a key that was never written
		 * is pushed as true.
		 */
		public final void pushUserBooleanFromPrefs(String key, String prefName,
				SharedPreferences sp) {

			Boolean newValue = sp.getBoolean(prefName, true);

			pushUserBoolean(key, newValue);
		}

		/**
		 * Unlike the string variant, this has no early return, so every boolean change produces a
		 * request.
		 */
		public final void pushUserBoolean(String key, boolean newValue) {
			final ApiClient apiClient = ((App) getActivity()
					.getApplication()).getApiClient();

			final JSONObject info = new JSONObject();

			try {
				info.put(key, newValue);
			} catch (JSONException e) {
				Log.e("HB", e.toString());
				return;
			}

			apiClient.update("user", info, new GlobalSettingsCallback(this, apiClient, getActivity()));
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// The Up button finishes the activity only when "profile_id" is 0 or absent. The
			// method returns false for every item, so no item is reported as handled here.
			switch (item.getItemId()) {
			case android.R.id.home:
				 if (prefs.getLong("profile_id", 0) == 0) {
		                getActivity().finish();
				 }
				break;
			}
			return false;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Request 101 restarts the hosting activity through AppUtils. The result is still
			// passed to super below.
			if (requestCode == 101) {
				AppUtils.restartActivity(getActivity());
			}

			// request 200 returns the image picked for the avatar
			if (requestCode == 200 && data != null && data.getData() != null) {
				final Uri imageUri = data.getData();
				// The MIME type reported by the content resolver is sent along with the image URI
				// to the upload call.
				String mimeType = getActivity().getContentResolver().getType(imageUri);

				// The progress view is shown before the upload starts, and HideViewTask receives
				// this fragment.
				avatarProgress.setVisibility(View.VISIBLE);

				((App) getActivity().getApplication()).getApiClient().uploadAvatar(
						getActivity(), imageUri, mimeType,
						new HideViewTask(this));

			}
			// Every result, including 200 and 101, is still handed to the preference manager so
			// preference-launched activities get their results.
			super.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key)
		{
			// Maps local preference keys to server field names by dropping the "profile_" prefix.
			// For example, "profile_notify_push" becomes "notify_push" with the check box's value.
			if (key.equals("profile_notify_email")) {
				pushUserBooleanFromPrefs("notify_email", key, sp);
			} else if (key.equals("profile_notify_sms")) {
				pushUserBooleanFromPrefs("notify_sms", key, sp);
			} else if (key.equals("profile_notify_push")) {
				pushUserBooleanFromPrefs("notify_push", key, sp);
			} else if (key.equals("profile_notify_local_geo")) {
				// The fallback "all" matches the default entry value set on the list preference in
				// onCreateView.
				pushUserString("notify_local_geo", sp.getString(key, "all"));
			} else if (key.equals("profile_avatar")) {
				// When a new "profile_avatar" URL is stored, the header image reloads through the
				// client's shared image loader.
				ImageLoader imgLoader = ((App) getActivity().getApplication()).getApiClient().imageLoader;
				avatarView.setImageUrl(sp.getString(key, ""), imgLoader);
			}
		}

		@Override
        public void onResume() {
			// records that the lifecycle callback ran
			super.onResume();
			// Listens on the application-wide default preferences, the same store that onCreate
			// reads into prefs.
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
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// The inflated layout must contain a ListView with id android.R.id.list, which
			// receives both the header and the preferences.
			final View layout = inflater.inflate(
					R.layout.empty_preference_fragment, container, false);

			ListView listView = (ListView) layout.findViewById(android.R.id.list);
			View header = inflater.inflate(R.layout.profile_header, listView, false);
			// The header is added to the list before the screen is bound, so it scrolls together
			// with the preferences.
			listView.addHeaderView(header);

			// configure prefs
	        final PreferenceManager pf = getPreferenceManager();

	        final PreferenceScreen pScreen = pf.createPreferenceScreen(getActivity());

	        final PreferenceCategory notifyCategory = new PreferenceCategory(getActivity());
	        notifyCategory.setTitle(R.string.notifications);
	        pScreen.addPreference(notifyCategory);

	        final CheckBoxPreference emailCheck = new CheckBoxPreference(getActivity());
	        emailCheck.setTitle(R.string.prompt_email);
	        emailCheck.setKey("profile_notify_email");
	        notifyCategory.addPreference(emailCheck);

	        final CheckBoxPreference pushCheck = new CheckBoxPreference(getActivity());
	        pushCheck.setTitle(R.string.push);
	        pushCheck.setKey("profile_notify_push");
	        notifyCategory.addPreference(pushCheck);

	        final RingtonePreference ringtonePref = new RingtonePreference(getActivity());
	        ringtonePref.setTitle(R.string.ringtone);
	        ringtonePref.setKey("profile_push_ringtone");
	        // Used until the user picks a tone. The picker's result is written back by the
	        // activity's onActivityResult.
	        ringtonePref.setDefaultValue("content://settings/system/notification_sound");
	        ringtonePref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
	        notifyCategory.addPreference(ringtonePref);

	        final CheckBoxPreference vibrateCheck = new CheckBoxPreference(getActivity());
	        vibrateCheck.setKey("profile_push_vibrate");
	        vibrateCheck.setTitle(R.string.vibrate);
	        vibrateCheck.setChecked(true);
	        notifyCategory.addPreference(vibrateCheck);

	        final ListPreference localGeo = new ListPreference(getActivity());
	        localGeo.setTitle(R.string.geofence_notifications);
	        localGeo.setKey("profile_notify_local_geo");
	        localGeo.setEntries(R.array.geo_notification_options);
	        // Entry values pair by position with the labels in geo_notification_options, and one
	        // of them is what onSharedPreferenceChanged pushes as "notify_local_geo".
	        localGeo.setEntryValues(new CharSequence[] {
	        		"all", "arm_only", "none" });
	        localGeo.setDefaultValue("all");
	        notifyCategory.addPreference(localGeo);


	        // This category is added to the screen only when its first child is added. If billing
	        // is hidden and local mode is on, it never appears; if only billing is hidden, it is
	        // added in the IFTTT branch.
	        final PreferenceCategory servicesCategory = new PreferenceCategory(getActivity());
	        servicesCategory.setTitle(R.string.services_header);


	        // prefs is filled in onCreate(), which runs before the view is built, so it is set by this
	        // point.
	        final boolean hide_billing = prefs.getBoolean("hide_billing", false);

	        if (!hide_billing) {
		        final Preference billing = new Preference(getActivity());
		        billing.setTitle(R.string.billing);
		        billing.setOnPreferenceClickListener( new BillingPreferenceListener(this) );

		        // A count of 0 means the category has not been placed yet, so it is added to the
		        // screen once and before its child.
		        if (servicesCategory.getPreferenceCount() == 0) {
		        	pScreen.addPreference(servicesCategory);
		        }
		        servicesCategory.addPreference(billing);
	        }

	        if (!App.localMode) {
		        final Preference ifttt = new Preference(getActivity());
		        ifttt.setTitle("IFTTT Applets");
		        ifttt.setOnPreferenceClickListener( new IftttPreferenceListener(this) );

		        if (servicesCategory.getPreferenceCount() == 0) {
		        	pScreen.addPreference(servicesCategory);
		        }
		        servicesCategory.addPreference(ifttt);
	        }

	        PreferenceCategory advancedSettings = new PreferenceCategory(getActivity());
	        advancedSettings.setTitle(R.string.advanced_settings_header);
	        pScreen.addPreference(advancedSettings);

	        CheckBoxPreference enabledCheck = new CheckBoxPreference(getActivity());
	        enabledCheck.setTitle(R.string.geofence_filtering);
	        enabledCheck.setKey("global_geofence_filtering");
	        enabledCheck.setSummary(R.string.geofence_filter_explanation);
	        enabledCheck.setChecked(true);
	        advancedSettings.addPreference(enabledCheck);

	        // The screen is bound to the list before being set as the fragment's preference
	        // screen. Both steps come after all preferences are added.
	        screen = pScreen;
	        screen.bind(listView);
	        setPreferenceScreen(screen);

	        // Dependencies are set after the screen is installed so the keys can be found. While
	        // "profile_notify_push" is unchecked, the ringtone, vibrate and geofence preferences
	        // are disabled.
	        pScreen.findPreference("profile_push_ringtone").setDependency("profile_notify_push");
	        pScreen.findPreference("profile_push_vibrate").setDependency("profile_notify_push");
	        pScreen.findPreference("profile_notify_local_geo").setDependency("profile_notify_push");

	        AppUtils.bindStringPreference(pScreen.findPreference("profile_push_ringtone"));
	        AppUtils.bindStringPreference(pScreen.findPreference("profile_notify_local_geo"));

	        // Fields missing from the profile JSON show as empty text, because optString returns
	        // "" for absent keys.
	        JSONObject user = ((App) getActivity().getApplication()).getUserProfile();

	        final Button nameButton = (Button) header.findViewById(R.id.name);
			nameButton.setText(user.optString("name"));
			// The click listeners receive this fragment along with the profile and the button they
			// update.
			nameButton.setOnClickListener(new UserNameClickListener(this, user, nameButton));

			final ImageLoader imgLoader = ((App) getActivity().getApplication()).getApiClient().imageLoader;

			avatarView = (RoundedImageView) layout.findViewById(R.id.avatar);
			avatarProgress = layout.findViewById(R.id.avatar_progress);
			avatarView.setDefaultImageResId(R.drawable.ic_default_avatar);
			// The avatar URL comes from the cached profile, and a later change to "profile_avatar"
			// replaces it through onSharedPreferenceChanged.
			avatarView.setImageUrl(user.optString("avatar"), imgLoader);

			avatarView.setOnClickListener(new AvatarPickerClickListener(this, imgLoader));

			final Button emailButton = (Button) layout.findViewById(R.id.email);

			emailButton.setText(user.optString("email"));


			emailButton.setOnClickListener(new ChangeEmailClickListener3(this, emailButton, user));

			return layout;

	    }

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Uses the application context, so the preferences object is not tied to the activity
			// instance.
			prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
			((App) getActivity().getApplication()).getAnalytics().track("Goto Global Settings", (JSONObject) null);
		}
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs super first so that results for requests started by the fragment, such as avatar
        // picks, still reach it.
        super.onActivityResult(requestCode, resultCode, data);

        // Results without an Intent carry no picked URI, so there is nothing to store.
        if (data == null)
        	return;

        final Bundle extras = data.getExtras();

        // Only the ringtone picker's result carries the picked-uri key; other results leave the tone.
        if (extras != null && extras.containsKey(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)) {
        	Uri tone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        	// A null URI from the picker is stored as an empty string rather than being skipped.
        	String newValue = (tone != null) ? tone.toString() : "";

        	PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
        		.edit()
        		.putString("profile_push_ringtone", newValue)
        		.apply();

        	// Reaches the fragment through the "prefs" tag set in onCreate. A null preference
        	// manager leads to passing null to bindStringPreference.
        	final PreferenceManager pf = ((PreferenceFragment) getSupportFragmentManager().findFragmentByTag("prefs")).getPreferenceManager();

        	Preference pref = pf == null ? null : pf.findPreference("profile_push_ringtone");
        	AppUtils.bindStringPreference(pref);
        }
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The fragment is added only on a fresh start, so a recreated activity keeps the restored
        // fragment instead of stacking a second one.
        if (savedInstanceState == null) {
        	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        	// add the preferences fragment under the "prefs" tag
        	transaction.add(android.R.id.content, new GlobalSettingsFragment(), "prefs");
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

		return super.onOptionsItemSelected(item);
	}

}
