/*
 * Joins a device's own Wi-Fi access point, whose SSID comes in the launching intent, and
 * configures the device through HTTP(S) requests to deviceHost at "/device/json". onCreateView
 * parses the SSID, builds the shared static Volley queue, replaces any saved network of that name
 * with a fresh one and switches the phone onto it. verifyConnection checks the phone is still on
 * that network and fetches data through SoftApFetchApsListener; addFoundAp and addManualRow build
 * the network rows, and the dialogs gather SSID, security mode and passphrase before
 * sendCredentials posts them. The fragment's state lives in public fields reached through static
 * accessors, and requestQueue stays null until onCreateView has run.
 */
package com.velnedex;

import com.android.volley.toolbox.Volley;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import c.c.a.l;
import app.ui.SoftApNetworkClickListener;
import app.ui.SoftApFetchApsListener;
import app.ui.SoftApErrorListener;
import app.ui.WifiStateReceiver;
import app.ui.AppUtils;
import app.ui.SoftApDismissListener;
import app.ui.CredentialPostListener;
import app.ui.CameraErrorListener;
import app.ui.SoftApNetworkClickListener2;
import app.ui.SoftApConnectClickListener;
import app.ui.SoftApSecurityClickListener;
import app.ui.SoftApSaveClickListener;
import app.ui.SoftApNameDialogListener;
import app.ui.ShowKeyboardRunnable2;
import app.ui.PinnedHttpStack;
import app.ui.SoftApCancelListener;
import app.ui.SoftApSaveListener;
import app.ui.ShowManualKeyboardRunnable;
import app.ui.ManualRowClickListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts a single CredentialsFragment on an otherwise blank layout.
 */
public class SoftApCredentialsActivity extends AppCompatActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The fragment is placed in android.R.id.content, not inside the blank layout.
        setContentView(R.layout.blank);

        // Shows the up arrow, which onSupportNavigateUp handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the fragment itself, so adding one again
        // would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, new CredentialsFragment());
            transaction.commit();
        }
    }

    /** Up returns to the screen that opened this one, which handed on its extras. */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Returning true tells the support library that up navigation was handled.
        return true;
    }

    /**
     * Keeps the setup state in public fields so the separate listener, receiver and runnable
     * classes can read and change it, mostly through the static accessors below.
     */
    public static class CredentialsFragment extends Fragment {
        public String deviceId;
        public BroadcastReceiver wifiStateReceiver;
        public ProgressBar progressBar;
        public LinearLayout foundApLayout;
        public HashSet<String> seenSsids;
        /**
         * Labels of the single-choice security dialog, which starts with index 0 checked.
         */
        public String[] securityModes = new String[]{
                "No security",
                "WEP (open)",
                "WEP (shared)",
                "WPA TKIP",
                "WPA AES",
                "WPA AES/TKIP Mixed"
        };
        /**
         * -1 means no mode chosen yet; showSecurityDialog resets it to 0 to match the preselected
         * item.
         */
        public int selectedSecurity = -1;
        public String deviceType;
        public String deviceModel;
        public String deviceAddress;
        public boolean secured;
        public String passphrase;
        public TextView detailView;
        /**
         * Holds the value WifiManager.addNetwork returned for the device network, which is -1 if
         * adding failed.
         */
        public int addedNetworkId;
        public boolean manualMode;
        public int counter;
        public String scheme;
        public CredentialsFragment() {
            manualMode = false;
            scheme = "https://";
            // Created once per fragment instance; it only receives broadcasts between onResume and
            // onPause.
            wifiStateReceiver = new WifiStateReceiver(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(com.velnedex.R.layout.fragment_soft_ap_credentials, container, false);
            Intent i = getActivity().getIntent();
            secured = i.getBooleanExtra("security", false);
            String ssid = i.getStringExtra("ssid");
            // The SSID must look like "<platform>-<id>"; one without a dash ends the activity
            // before any view field is set.
            if (!ssid.contains("-")) {
                Exception exception = new Exception("Not a valid cam SSID");
                l.a(exception);

                getActivity().finish();
                return root;
            }
            progressBar = (ProgressBar)root.findViewById(com.velnedex.R.id.progress);
            foundApLayout = (LinearLayout)root.findViewById(com.velnedex.R.id.found);
            detailView = (TextView)root.findViewById(com.velnedex.R.id.detail);
            seenSsids = new HashSet<String>();
            // Example: "hub-1234" gives platform "hub", so deviceType "hub"; "cam-1234" gives
            // "camera".
            String platform = ssid.split("-")[0];
            if (platform.equals("hub") || platform.equals("SBR101")) {
                deviceType = "hub";

            } else {
                deviceType = "camera";
            }
            // Only the second dash-separated part is kept, so "cam-ab-cd" gives deviceId "ab";
            // verifyConnection matches the current SSID against this id.
            deviceId = ssid.split("-")[1];
            if (secured) {
                requestQueue = Volley.newRequestQueue(getActivity());
            } else {
                // The pinned stack gets a socket factory built from the bundled keystore, which is
                // null if loading it failed, plus the device id.
                PinnedHttpStack pinnedStack = new PinnedHttpStack(createTrustedSocketFactory(getActivity()), deviceId);

                requestQueue = Volley.newRequestQueue(getActivity(), pinnedStack);
            }

            WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi.isWifiEnabled()) {

                // Saved networks with the same quoted SSID are removed first, so the configuration
                // added below is the only match found in the next loop.
                List<WifiConfiguration> knownNetworks = wifi.getConfiguredNetworks();
                for (WifiConfiguration knownNetwork : knownNetworks) {
                    if (knownNetwork.SSID != null && knownNetwork.SSID.equals(String.format("\"%s\"", ssid))) {
                        wifi.removeNetwork(knownNetwork.networkId);
                    }
                }

                // Add the device's network
                WifiConfiguration newNetwork = new WifiConfiguration();
                // WifiConfiguration stores SSIDs in double quotes, hence the format here and in
                // every comparison.
                newNetwork.SSID = String.format("\"%s\"", ssid);
                if (secured) {

                    scheme = "http://";
                    // On secured device networks the SSID itself is the WPA passphrase; the quotes
                    // mark it as an ASCII passphrase, not a hex key.
                    newNetwork.preSharedKey = String.format("\"%s\"", ssid);
                } else {
                    // Open network: no key management.
                    newNetwork.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                }
                addedNetworkId = wifi.addNetwork(newNetwork);


                // Manually connect to the ap we're looking for
                List<WifiConfiguration> list = wifi
                        .getConfiguredNetworks();
                // The list is read again to find the id the system gave the new entry.
                for (WifiConfiguration i2 : list) {
                    if (i2.SSID != null
                            && i2.SSID.equals(String.format("\"%s\"", ssid))) {
                        // The current network is disabled before enableNetwork(…, true) disables
                        // all others, which keeps the phone off its previous network.
                        wifi.disableNetwork(wifi.getConnectionInfo().getNetworkId());
                        wifi.disconnect();

                        detailView.setText(getString(com.velnedex.R.string.connecting_to_ssid, AppUtils.toTitleCase(ssid)));
                        wifi.enableNetwork(i2.networkId, true);
                        wifi.reconnect();

                        break;
                    }
                }
            } else {
                // With Wi-Fi off, nothing is configured and only this dialog is shown.
                new AlertDialog.Builder(getActivity())
                        .setTitle(com.velnedex.R.string.error_title)
                        .setMessage(getString(com.velnedex.R.string.wifi_required_for_setup))
                        .setPositiveButton(android.R.string.ok, new SoftApDismissListener(this))
                        .show();
            }

            return root;
        }


        @Override
        public void onResume() {
            super.onResume();
            // Network state broadcasts are only wanted while the fragment is visible; this
            // registration must stay paired with the unregister call in onPause.
            getActivity().registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        }

        @Override
        public void onPause() {
            super.onPause();
            getActivity().unregisterReceiver(wifiStateReceiver);
            // Clears the listed rows; seenSsids is not reset here.
            foundApLayout.removeAllViews();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ConnectivityManager manager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // On API 23+ this clears any network the process was bound to, so later traffic
                // uses the default network again.
                manager.bindProcessToNetwork(null);
            }

        }

        /**
         * Runs the connection check and the GET for the device's data; its outcome arrives in
         * SoftApFetchApsListener or SoftApErrorListener.
         */
        public static void verifyConnection(CredentialsFragment fragment) {
            WifiManager wifi = (WifiManager) fragment.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String currSSID = wifi.getConnectionInfo().getSSID();
            // getSSID usually returns the name in quotes, so this is a substring test;
            // "\"cam-1234\"" passes for deviceId "1234".
            if (!currSSID.contains(fragment.deviceId)) {
                Toast.makeText(fragment.getActivity(), com.velnedex.R.string.not_connected_anymore, Toast.LENGTH_SHORT).show();
                fragment.getActivity().finish();
            } else {
                String url = fragment.scheme + deviceHost + "/device/json";
                Request<?> req = new JsonObjectRequest(url, null, new SoftApFetchApsListener(fragment), new SoftApErrorListener(fragment));
                // The tag lets pending requests for this fragment be cancelled together.
                req.setTag(fragment);
                // 15000 ms timeout, one retry and backoff multiplier 1.0, so at most two attempts
                // of 15 s each.
                req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
                getRequestQueue().add(req);
            }
        }

        /**
         * Posts the chosen network to the same URL as verifyConnection; the body is non-null, so
         * Volley sends a POST, answered in CredentialPostListener or CameraErrorListener.
         */
        public static void sendCredentials(CredentialsFragment fragment, String ssid, String passphrase, int keymgmt) {

            // The UI switches to the sending state before the body is built, and the network rows
            // are cleared.
            fragment.detailView.setText(com.velnedex.R.string.sending_credentials_to_camera);
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.foundApLayout.removeAllViews();

            JSONObject json = new JSONObject();
            try {
                json.put("primary_ssid", ssid);
                // A null passphrase leaves the key out; e.g. ("Home", null, -1) sends only
                // {"primary_ssid":"Home"}.
                if (passphrase != null)
                    json.put("primary_passphrase", passphrase);
                // A negative keymgmt leaves out the security field; 4 is sent as the string "4".
                if (keymgmt >= 0) {
                    json.put("hidden_primary_security", String.valueOf(keymgmt));
                }

            } catch (JSONException e) {
                Log.e("HB", e.toString());
                // If the body cannot be built, the method logs and returns without sending
                // anything.
                return;
            }
            String url = fragment.scheme + deviceHost + "/device/json";
            Request<?> req = new JsonObjectRequest(url, json, new CredentialPostListener(fragment), new CameraErrorListener(fragment));
            req.setTag(fragment);
            req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            getRequestQueue().add(req);
        }

        /**
         * Asks for an SSID typed by hand, prefilled with ssid when one is given;
         * SoftApSaveListener receives the text field.
         */
        public final void showManualSetup(String ssid) {
            final EditText ssid_edit = new EditText(getActivity());
            // The visible-password variation shows the text plainly and turns off suggestions.
            ssid_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            if (ssid != null)
                ssid_edit.setText(ssid);
            new AlertDialog.Builder(getActivity())
                    .setTitle("Manual setup")
                    .setMessage("Enter SSID")
                    .setView(ssid_edit)
                    .setPositiveButton(android.R.string.ok, new SoftApSaveListener(this, ssid_edit))
                    .setNegativeButton(android.R.string.cancel, new SoftApCancelListener(this))
                    .show();
            ssid_edit.requestFocus();
            // Posting lets the keyboard request run after the dialog is attached, when the field
            // can take focus.
            ssid_edit.post(new ShowManualKeyboardRunnable(this, ssid_edit));
        }

        /**
         * Asks for the passphrase of ssid; sanitizedSsid and keyMgmt are passed on to both button
         * listeners.
         */
        public final void promptPassphrase(String ssid, String sanitizedSsid, int keyMgmt) {
            final EditText passphraseEdit = new EditText(getActivity());
            passphraseEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            String negStr = "Cancel";
            // A non-negative keyMgmt means a security mode was chosen in the dialog before this
            // one, so the negative button reads "Back".
            if (keyMgmt >= 0) {
                negStr = "Back";
            }

            new AlertDialog.Builder(getActivity())
                    .setTitle(com.velnedex.R.string.wifi_credentials)
                    .setMessage(getString(com.velnedex.R.string.enter_the_passphrase_for_ssid, ssid))
                    .setView(passphraseEdit)
                    .setPositiveButton(android.R.string.ok, new SoftApNameDialogListener(this, passphraseEdit, sanitizedSsid, keyMgmt))
                    .setNegativeButton(negStr, new SoftApSaveClickListener(this, keyMgmt, ssid, sanitizedSsid))
                    .show();
            passphraseEdit.requestFocus();
            passphraseEdit.post(new ShowKeyboardRunnable2(this, passphraseEdit));

        }

        public static void showSecurityDialog(CredentialsFragment fragment, String ssid, String sanitizedSsid) {
            // Matches the checked item 0, so pressing OK without touching the list keeps "No
            // security".
            fragment.selectedSecurity = 0;
            new AlertDialog.Builder(fragment.getActivity())
                    .setTitle("Select security mode for \"" + ssid + "\"")
                    .setSingleChoiceItems(fragment.securityModes, 0, new SoftApSecurityClickListener(fragment))
                    .setPositiveButton(android.R.string.ok, new SoftApConnectClickListener(fragment, sanitizedSsid, ssid))
                    .setNegativeButton(com.velnedex.R.string.go_back, new SoftApNetworkClickListener2(fragment, ssid))
                    .show();
        }

        /**
         * Adds one tappable row per network; rows repeat the raw SSID check in seenSsids, so each
         * SSID is listed once until that set is cleared.
         */
        public static void addFoundAp(CredentialsFragment fragment, LinearLayout layout, JSONObject ap) {
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View item = inflater.inflate(com.velnedex.R.layout.found_ap_row, null);
            TextView text = (TextView) item.findViewById(com.velnedex.R.id.text);
            String ssid = ap.optString("ssid");
            // The row is inflated before this check, and for a duplicate it is dropped without
            // being added.
            if (fragment.seenSsids.contains(ssid))
                return;
            fragment.seenSsids.add(ssid);
            String sanitizedSsid;
            try {
                // Shows the URL-decoded name, e.g. "My%20Net" becomes "My Net" and "+" becomes a
                // space; the listener gets both raw and decoded forms.
                sanitizedSsid = URLDecoder.decode(ssid, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.wtf("HB", "Unsupported encoding on SSID " + ssid + " " + e);
                c.d.a.a_2.a("Unsupported encoding on SSID " + ssid + " " + e);
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                return;
            }
            text.setText(sanitizedSsid);
            item.setOnClickListener(new SoftApNetworkClickListener(fragment, ap, ssid, sanitizedSsid));

            layout.addView(item);
        }

        /**
         * Appends a row that opens manual setup, reusing the network row layout with the Wi-Fi
         * icon hidden and the text centred.
         */
        public static void addManualRow(CredentialsFragment fragment, LinearLayout layout) {
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View item = inflater.inflate(com.velnedex.R.layout.found_ap_row, null);
            TextView text = (TextView)item.findViewById(com.velnedex.R.id.text);
            text.setText(fragment.getString(com.velnedex.R.string.add_a_network_manually));
            text.setGravity(Gravity.CENTER);
            item.findViewById(com.velnedex.R.id.wifi).setVisibility(View.GONE);
            item.setOnClickListener(new ManualRowClickListener(fragment));
            layout.addView(item);
        }

        /**
         * Tells whether the system's poor-network avoidance is on, reading the setting first and
         * falling back to the platform default.
         */
        public static boolean isWatchdogEnabled(Context context) {
            ContentResolver rslv = context.getContentResolver();

            // Check its existence
            int i = -1;
            // From API 17 the setting lives in Settings.Global, before that in Settings.Secure; -1
            // stands for a missing value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                i = Settings.Global.getInt(rslv, "wifi_watchdog_poor_network_test_enabled", -1);
            } else i = Settings.Secure.getInt(rslv, "wifi_watchdog_poor_network_test_enabled", -1);

            // Check the current state
            if (i != -1) {
                // 1 means on; 0 and any other stored value count as off.
                switch (i) {
                    case 0:
                        return false;
                    case 1:
                        return true;
                    default:
                        return false;
                }
            }

            // Well, it doesn't exist, check for current OEM's default value
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // As we don't have an access to the status machine default value, we must
                // get this private value somehow.
                try {
                    // Get "android.net.wifi.WifiWatchdogStateMachine" class
                    Class clazz = Class.forName("android.net.wifi.WifiWatchdogStateMachine");
                    // Get outside accessible "DEFAULT_POOR_NETWORK_AVOIDANCE_ENABLED" value state
                    Field field = clazz.getField("DEFAULT_POOR_NETWORK_AVOIDANCE_ENABLED");
                    // Check for access right (may crash)
                    if (!field.isAccessible())
                        field.setAccessible(true);
                    // getField finds only public fields; the field is static, so no instance is
                    // passed.
                    return field.getBoolean(null);
                }
                catch (ClassNotFoundException e) {
                    // Any failure of the reflective lookup counts as disabled.
                    return false;
                } catch (IllegalAccessException e) {
                    return false;
                } catch (NoSuchFieldException e) {
                    return false;
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }

            // Older releases without the setting are treated as enabled
            return true;
        }

        // Accessors used by the dialog, receiver and request listeners
        public static int getAddedNetworkId(CredentialsFragment fragment) {
            return fragment.addedNetworkId;
        }

        /**
         * Setters here return the value they stored, so callers can use them inside an expression.
         */
        public static int setSelectedSecurity(CredentialsFragment fragment, int selectedSecurity) {
            fragment.selectedSecurity = selectedSecurity;
            return selectedSecurity;
        }

        public static String setPassphrase(CredentialsFragment fragment, String passphrase) {
            fragment.passphrase = passphrase;
            return passphrase;
        }

        public static boolean setSecured(CredentialsFragment fragment, boolean secured) {
            fragment.secured = secured;
            return secured;
        }

        public static String getPassphrase(CredentialsFragment fragment) {
            return fragment.passphrase;
        }

        public static String setScheme(CredentialsFragment fragment, String scheme) {
            fragment.scheme = scheme;
            return scheme;
        }

        /**
         * Static entry to the instance dialog, for code that holds the fragment but calls through
         * static methods.
         */
        public static void openPassphrasePrompt(CredentialsFragment fragment, String ssid, String sanitizedSsid, int keyMgmt) {
            fragment.promptPassphrase(ssid, sanitizedSsid, keyMgmt);
        }

        public static int getSelectedSecurity(CredentialsFragment fragment) {
            return fragment.selectedSecurity;
        }

        public static String setDeviceId(CredentialsFragment fragment, String deviceId) {
            fragment.deviceId = deviceId;
            return deviceId;
        }

        public static LinearLayout getFoundApLayout(CredentialsFragment fragment) {
            return fragment.foundApLayout;
        }

        public static String setDeviceModel(CredentialsFragment fragment, String deviceModel) {
            fragment.deviceModel = deviceModel;
            return deviceModel;
        }

        public static String setDeviceAddress(CredentialsFragment fragment, String deviceAddress) {
            fragment.deviceAddress = deviceAddress;
            return deviceAddress;
        }

        public static boolean isSecured(CredentialsFragment fragment) {
            return fragment.secured;
        }

        /**
         * Static entry to the manual SSID dialog, like openPassphrasePrompt.
         */
        public static void openManualSetup(CredentialsFragment fragment, String ssid) {
            fragment.showManualSetup(ssid);
        }

        public static String getDeviceId(CredentialsFragment fragment) {
            return fragment.deviceId;
        }

        public static String getDeviceModel(CredentialsFragment fragment) {
            return fragment.deviceModel;
        }

        public static String getDeviceAddress(CredentialsFragment fragment) {
            return fragment.deviceAddress;
        }

        public static String getDeviceType(CredentialsFragment fragment) {
            return fragment.deviceType;
        }

        public static TextView getDetailView(CredentialsFragment fragment) {
            return fragment.detailView;
        }

        public static ProgressBar getProgressBar(CredentialsFragment fragment) {
            return fragment.progressBar;
        }
    }


    /**
     * Builds a TLS socket factory whose trust managers accept only certificates in the BKS
     * keystore at R.raw.device; it has no key managers, so no client certificate is offered.
     */
    public static SSLSocketFactory createTrustedSocketFactory(Context context) {
        SSLSocketFactory sslSocketFactory = null;
        try {
            KeyStore ks = KeyStore.getInstance("BKS");
            ks.load(context.getResources().openRawResource(R.raw.device),
                    keystorePassword.toCharArray());

            final SSLContext sslcontext = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            sslcontext.init(null, tmf.getTrustManagers(), null);
            sslSocketFactory = sslcontext.getSocketFactory();
        } catch (Exception e) {
            // Any failure while loading the store or setting up TLS is only printed, and null is
            // returned.
            e.printStackTrace();
        }

        return sslSocketFactory;
    }

    /**
     * Password used to open the raw keystore in createTrustedSocketFactory.
     */
    public static String keystorePassword = "KEYSTORE_PASSWORD";

    /**
     * Where the device answers while the phone is on its access point (host, or host:port). Runs
     * and tests point it at a stand-in device on 127.0.0.1.
     */
    public static String deviceHost = "192.168.2.1";

    /**
     * Shared by all fragments; each onCreateView that passes the SSID check replaces it, and it is
     * null before the first one.
     */
    public static RequestQueue requestQueue;

    /**
     * Used by verifyConnection and sendCredentials, which therefore need onCreateView to have set
     * the queue.
     */
    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

}
