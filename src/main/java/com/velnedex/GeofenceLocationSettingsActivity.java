package com.velnedex;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.ApiClient;
import app.ui.AppUtils;
import app.ui.GeofenceLocationUpdateCallback;
import app.ui.GeofencePointClickListener;
import app.ui.GeofenceSizeSelectionListener;
import app.ui.GeofenceSizeUpdateCallback;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a location's geofence: its point (latitude and longitude) and its size level ("1", "2",
 * "3" for 150, 500 and 1000 m). Each change goes to the server, the App's cached location and
 * the location's preferences. Started by the location settings with request 109 and the extras
 * locId, lat, long (NaN when unset) and geo_size.
 */
public class GeofenceLocationSettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence_settings);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new GeofenceSettings()).commit();
        }
    }

    /**
     * The fence editor. The map is not a map library here: it is a text view that shows the
     * fence's centre and radius.
     */
    public static class GeofenceSettings extends Fragment {
        public TextView map;
        public EditText latitudeView;
        public EditText longitudeView;
        public Spinner sizeSpinner;
        public SharedPreferences preferences;
        public long locationId;
        public double latitude;
        public double longitude;
        public String geoSize;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_geofence_settings, container, false);
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            locationId = getActivity().getIntent().getLongExtra("locId", 0);
            latitude = getActivity().getIntent().getDoubleExtra("lat", Double.NaN);
            longitude = getActivity().getIntent().getDoubleExtra("long", Double.NaN);
            geoSize = getActivity().getIntent().getStringExtra("geo_size");
            if (geoSize == null || geoSize.isEmpty()) {
                geoSize = "1";
            }

            map = (TextView) root.findViewById(R.id.geofence_map);
            latitudeView = (EditText) root.findViewById(R.id.latitude);
            longitudeView = (EditText) root.findViewById(R.id.longitude);
            if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
                latitudeView.setText(String.valueOf(latitude));
                longitudeView.setText(String.valueOf(longitude));
            }
            root.findViewById(R.id.set_location).setOnClickListener(new GeofencePointClickListener(this));

            String[] sizes = getResources().getStringArray(R.array.geofence_size_values);
            sizeSpinner = (Spinner) root.findViewById(R.id.geofence_size);
            sizeSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
                    getResources().getStringArray(R.array.geofence_size_names)));
            int current = Arrays.asList(sizes).indexOf(geoSize);
            sizeSpinner.setSelection(current < 0 ? 0 : current);
            sizeSpinner.setOnItemSelectedListener(new GeofenceSizeSelectionListener(this, sizes));

            updateGeofence(this, map, AppUtils.getImageSizeForLevel(geoSize));
            return root;
        }

        /**
         * Sends the picked point; the callback stores it once the server has taken it. The Wi-Fi
         * network the phone is on now is kept as the location's network for the Wi-Fi check.
         */
        public void updateLocation(double lat, double lng) {
            JSONObject params = new JSONObject();
            try {
                params.put("latitude", lat);
                params.put("longitude", lng);
            } catch (JSONException e) {
                Log.e("HB", e.toString());
                return;
            }
            saveWifi();
            ApiClient client = ((App) getActivity().getApplication()).getApiClient();
            client.put("location/" + locationId, params,
                    new GeofenceLocationUpdateCallback(this, Objects.requireNonNull(client), getActivity(), lat, lng));
        }

        public final void saveWifi() {
            WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info == null || info.getBSSID() == null) {
                return;
            }
            String ssid = info.getSSID();
            if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            preferences.edit().putString("loc_" + locationId + "_ssid", ssid)
                    .putString("loc_" + locationId + "_bssid", info.getBSSID()).apply();
        }

        public static SharedPreferences getPreferences(GeofenceSettings settings) {
            return settings.preferences;
        }

        public static long getLocationId(GeofenceSettings settings) {
            return settings.locationId;
        }

        /**
         * A new size level: sent to the server and put in the cached location.
         */
        public static void setGeoSize(GeofenceSettings settings, String size) {
            settings.geoSize = size;
            JSONObject params = new JSONObject();
            try {
                params.put("geo_size", size);
                JSONObject location = ((App) settings.getActivity().getApplication()).getLocation(settings.locationId);
                if (location != null) {
                    location.put("geo_size", size);
                    ((App) settings.getActivity().getApplication()).updateLocation(location);
                }
            } catch (JSONException e) {
                Log.e("HB", e.toString());
                return;
            }
            ApiClient client = ((App) settings.getActivity().getApplication()).getApiClient();
            client.put("location/" + settings.locationId, params,
                    new GeofenceSizeUpdateCallback(settings, Objects.requireNonNull(client), settings.getActivity()));
        }

        public static void setLatitude(GeofenceSettings settings, double lat) {
            settings.latitude = lat;
            storeCoordinate(settings, "latitude", lat);
        }

        public static void setLongitude(GeofenceSettings settings, double lng) {
            settings.longitude = lng;
            storeCoordinate(settings, "longitude", lng);
            updateGeofence(settings, settings.map, AppUtils.getImageSizeForLevel(settings.geoSize));
        }

        public static void storeCoordinate(GeofenceSettings settings, String key, double value) {
            try {
                JSONObject location = ((App) settings.getActivity().getApplication()).getLocation(settings.locationId);
                if (location != null) {
                    location.put(key, value);
                    ((App) settings.getActivity().getApplication()).updateLocation(location);
                }
            } catch (JSONException e) {
                Log.e("HB", e.toString());
            }
            settings.preferences.edit().putString("loc_" + settings.locationId + "_" + key, String.valueOf(value)).apply();
        }

        /**
         * Shows the fence: its centre and radius in metres, or that no point is set yet.
         */
        public static void updateGeofence(GeofenceSettings settings, TextView map, float radius) {
            if (Double.isNaN(settings.latitude) || Double.isNaN(settings.longitude)) {
                map.setText(settings.getString(R.string.geofence_no_point, Math.round(radius)));
            } else {
                map.setText(String.format(Locale.US, "%.5f, %.5f", settings.latitude, settings.longitude) + "\n"
                        + settings.getString(R.string.geofence_radius, Math.round(radius)));
            }
        }
    }
}
