/*
 * Lists Wi-Fi access points and devices that answer a UDP probe on the local network, and hands a
 * tapped row to its click listener. The fragment's onResume registers a scan-results receiver and
 * a connectivity receiver, starts a discovery thread and a Wi-Fi scan; onPause stops the thread
 * and unregisters both receivers. The discovery thread broadcasts a JSON probe on port 9999 and
 * posts each reply carrying a positive id to the UI thread, where onDeviceFound shows each id
 * once. When a setup screen returns, onActivityResult puts the phone back on its original Wi-Fi
 * network and then either finishes or waits for the new device to answer. The location id from the
 * launching intent is kept in a static field that createDevice and getLocationId read.
 */
package com.velnedex;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.AddDeviceClickListener;
import app.ui.AppUtils;
import app.ui.ApiClient;
import app.ui.CloseActivityClickListener;
import app.ui.FinishActivityListener;
import app.ui.OpenCredentialsClickListener;
import app.ui.PermissionRequestListener;
import app.ui.ShowKeyboardRunnable4;
import app.ui.SoftApAddCallback;
import app.ui.SoftApAddCancelListener;
import app.ui.SoftApAddDismissListener;
import app.ui.SoftApPasswordDialogListener;
import app.ui.WifiScanReceiver;

import c.c.a.l;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts DeviceAddFragment and receives the result of the location permission request that the
 * fragment makes through this activity.
 */
public class SoftApDeviceAddActivity extends AppCompatActivity {
    /**
     * Written by each DeviceAddFragment.onCreateView from the "locId" extra, with 0 when the extra
     * is absent. It is static so that the static createDevice can build its URL, and the value
     * from the most recently created fragment wins.
     */
    public static long locationId;

    /**
     * Where the UDP discovery probes go; null means the broadcast address of the phone's network.
     * Runs and tests point it at a stand-in device on 127.0.0.1.
     */
    public static InetAddress probeAddress = null;

    /**
     * startWifiScan requests a single permission with request code 0 through the activity, so only
     * the first grant result is checked. An empty result array counts as a denial. On a grant, the
     * restart makes the fragment run onResume and startWifiScan again, now with the permission
     * held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Restart ourselves
            AppUtils.restartActivity(SoftApDeviceAddActivity.this);
        } else {
            Toast.makeText(SoftApDeviceAddActivity.this, R.string.error_location_permissions_needed, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public static class DeviceAddFragment extends Fragment {
        /**
         * Id of the Wi-Fi network the phone was on when startWifiScan last ran, or -1 when it was
         * not on a configured network. onActivityResult compares the current network against this
         * id to decide whether to switch back.
         */
        public int originalNetworkId = -1;
        /**
         * Replaced on every resume and whenever connectivity returns. An old thread is only told
         * to stop through its flag and is never joined.
         */
        public UdpDiscoveryThread scanThread = null;
        public List<ScanResult> scanResults;
        public ViewGroup resultsContainer;
        public WifiChangeReceiver wifiReceiver = null;
        /**
         * Created once per fragment, so the instance registered in onResume is the same one
         * unregistered in onPause.
         */
        public BroadcastReceiver scanResultsReceiver = new WifiScanReceiver(this);
        /**
         * Ids already shown or prompted for. A TreeSet keeps each id once, and the set is cleared
         * on entering waiting mode so that a device listed earlier can trigger the naming dialog.
         */
        public TreeSet<String> foundIds;
        /**
         * Set after a setup screen returns result code 2. It switches onDeviceFound from adding
         * list rows to asking for a device name.
         */
        public boolean waitingForDevice = false;
        public TextView instructionsText;
        public TextView foundText;
        public View pressIcon;
        public View progressView;

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_soft_ap_device_add,
                    container, false);
            resultsContainer = (ViewGroup) view.findViewById(R.id.found);
            foundIds = new TreeSet<String>();
            // Every fragment overwrites the shared static field, which createDevice uses later.
            locationId = getActivity().getIntent().getLongExtra("locId", 0);
            instructionsText = (TextView) view.findViewById(R.id.instructions);
            pressIcon = view.findViewById(R.id.camera_button_press_icon);
            foundText = (TextView) view.findViewById(R.id.foundtext);
            progressView = view.findViewById(R.id.progress);
            return view;
        }

        @Override
        public void onPause() {
            super.onPause();
            // The thread notices the cleared flag within one 100 ms receive timeout and closes its
            // socket. If it is still waiting for a broadcast address, it can take up to one 3 s
            // sleep.
            if (scanThread != null) {
                // This will kill the receiver thread
                scanThread.running = false;
            }
            // wifiReceiver stays null until the first onResume, so it is guarded.
            // scanResultsReceiver needs no guard because onPause only follows an onResume that
            // registered it.
            if (wifiReceiver != null) {
                getActivity().unregisterReceiver(wifiReceiver);
            }
            getActivity().unregisterReceiver(scanResultsReceiver);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The receiver is registered before startWifiScan runs at the end of this method, so
            // the results of that scan are delivered to it.
            getActivity().registerReceiver(scanResultsReceiver,
                    new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            // Start up a thread to receive UDP broadcasts from devices
            scanThread = new UdpDiscoveryThread();
            scanThread.start();
            // Register for connectivity status updates
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            wifiReceiver = new WifiChangeReceiver();
            getActivity().registerReceiver(wifiReceiver, filter);
            startWifiScan();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // If Wi-Fi is off, the method returns here and the result code is never handled, so
            // neither the finish nor the waiting mode happens.
            WifiManager mainWifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!mainWifi.isWifiEnabled()) {
                Toast.makeText(getActivity(), "Wifi not enabled", Toast.LENGTH_SHORT).show();
                return;
            }

            WifiInfo connInfo = mainWifi.getConnectionInfo();
            // The phone is moved back when it is not on the recorded network. For example, with
            // originalNetworkId 3 and a current network of 7, it disconnects, removes saved
            // network 7, enables 3 with the other networks disabled, reconnects and rescans. With
            // -1 recorded, it only removes the current network and reconnects.
            if (connInfo.getNetworkId() != originalNetworkId) {
                mainWifi.disconnect();
                mainWifi.removeNetwork(mainWifi.getConnectionInfo().getNetworkId());
                if (originalNetworkId != -1) {
                    mainWifi.enableNetwork(originalNetworkId, true);
                }
                mainWifi.reconnect();
                startWifiScan();
            }

            // Result code 1 means the setup succeeded. The returned extras and the static
            // locationId are passed on to DeviceAddWithTokenActivity under request code 2, but
            // only when a token is present. In both cases the host activity then reports 1 and
            // finishes.
            if (resultCode == 1) {
                // We've successfully configured a device
                String token = data.getStringExtra("token");
                String deviceId = data.getStringExtra("devId");
                String model = data.getStringExtra("model");
                String instanceId = data.getStringExtra("instanceId");
                String pairingSecret = data.getStringExtra("pairingSecret");
                if (token != null) {
                    // Start activity to auto-add the device
                    Intent addDeviceIntent = new Intent(getActivity(), DeviceAddWithTokenActivity.class);
                    addDeviceIntent.putExtra("token", token);
                    addDeviceIntent.putExtra("devId", deviceId);
                    addDeviceIntent.putExtra("model", model);
                    addDeviceIntent.putExtra("instanceId", instanceId);
                    addDeviceIntent.putExtra("pairingSecret", pairingSecret);
                    addDeviceIntent.putExtra("locId", locationId);
                    this.startActivityForResult(addDeviceIntent, 2, null);
                }
                getActivity().setResult(1);
                getActivity().finish();
            } else if (resultCode == 2) {
                // Wait for device to come online
                waitingForDevice = true;
                foundIds.clear();
                resultsContainer.setVisibility(View.GONE);
                instructionsText.setText(R.string.great_that_went_well);
                pressIcon.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                foundText.setText(R.string.now_waiting_for_device);
            }
        }

        /**
         * Runs on the UI thread through DeviceFoundRunnable. Only objects whose "id" parsed as a
         * positive long reach here, and each id is handled once until foundIds is cleared. In
         * waiting mode it asks for a name with the id prefilled. Otherwise it appends an add row
         * for the device and a diagnostic row below it.
         */
        public void onDeviceFound(JSONObject device) {
            if (!foundIds.contains(device.optString("id"))) {
                foundIds.add(device.optString("id"));
                if (waitingForDevice) {
                    final EditText input = new EditText(getActivity());
                    input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    input.append(device.optString("id"));
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Add device " + device.optString("id"))
                            .setMessage("Enter a name for your new device")
                            .setView(input)
                            .setPositiveButton("OK",
                                    new SoftApPasswordDialogListener(this, input, device))
                            .setNegativeButton("Cancel",
                                    new CloseActivityClickListener(this)).show();
                    // Focus is taken first so that the posted runnable, which runs after the
                    // current UI pass, finds the field ready.
                    input.requestFocus();
                    input.post(new ShowKeyboardRunnable4(this, input));
                } else {
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View row = inflater.inflate(R.layout.device_diagnostic_row, null);
                    final String id = device.optString("id");
                    // The row shows the raw id, and its listener gets the whole device JSON.
                    View addRow = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.device_add_row, null);
                    ((TextView) addRow.findViewById(R.id.key)).setText(id);
                    addRow.setOnClickListener(new AddDeviceClickListener(this, device));
                    resultsContainer.addView(addRow,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    resultsContainer.addView(row,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

        }

        /**
         * Adds one tappable row per call and does not deduplicate. The label is title-cased, but
         * the listener receives the raw SSID and the isOpen flag.
         */
        public void addFoundDevice(String ssid, Boolean isOpen) {
            View addRow = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.device_add_row, null);
            ((TextView) addRow.findViewById(R.id.key)).setText(AppUtils.toTitleCase(ssid));
            addRow.setOnClickListener(new OpenCredentialsClickListener(this, ssid, isOpen));
            resultsContainer.addView(addRow,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }

        /**
         * Checks run in a fixed order. First, Wi-Fi must be on, or a dialog is shown and nothing
         * else happens. Next, the current network id is recorded. Then, on API 23 and later, the
         * fine location permission is requested if missing, and the method returns. Finally,
         * location services are checked before the scan starts.
         */
        public final void startWifiScan() {
            final WifiManager mainWifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!mainWifi.isWifiEnabled()) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Error")
                        .setMessage(this.getString(R.string.wifi_required_for_setup))
                        .setPositiveButton("OK",
                                new FinishActivityListener(this)).show();
                return;
            }

            WifiInfo connectionInfo = mainWifi.getConnectionInfo();
            // WifiInfo reports -1 when not on a configured network. This also runs on every
            // rescan, so the recorded id follows the latest call.
            originalNetworkId = connectionInfo.getNetworkId();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // This is required to continue
                final String[] perm = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                // The rationale dialog passes the same one-element array to its OK listener.
                // Either path leads to request code 0, which is handled in the activity's
                // onRequestPermissionsResult.
                if (getActivity().shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Permission required")
                            .setMessage("To receive WiFi scan results for device setup, we need to ask for Location permissions.")
                            .setPositiveButton("OK",
                                    new PermissionRequestListener(this, perm))
                            .setNegativeButton("Cancel",
                                    new SoftApAddCancelListener(this)).show();
                } else {
                    ActivityCompat.requestPermissions(this.getActivity(), perm, 0);
                }
                return;
            }
            // The warning dialog does not return from the method, so startScan still runs with
            // location services off.
            if (!SoftApDeviceAddActivity.isLocationEnabled(getActivity())) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Error")
                        .setMessage(this.getResources().getString(R.string.please_enable_location_services))
                        .setPositiveButton("OK",
                                new SoftApAddDismissListener(this)).show();
            }
            mainWifi.startScan();
        }

        /**
         * An inner class, so it can reach the fragment's getActivity and onDeviceFound.
         */
        private class UdpDiscoveryThread extends Thread {
            /**
             * Cleared from other threads to stop the loop; volatile, so the thread sees the
             * change.
             */
            public volatile boolean running = true;
            @Override
            public void run() {
                // A reply longer than 1500 bytes is cut to the buffer size by receive. The length
                // used later comes from the packet, not from the buffer.
                byte[] buf = new byte[1500];
                byte[] probeMsg = "{ \"command\": \"send_token\" }".getBytes();
                // When probeAddress is set, it serves as both the local address and the broadcast
                // address, and the interface lookup is skipped. With no local address, the thread
                // ends at once, and a later connectivity change starts a new one.
                InetAddress localAddress = probeAddress != null ? probeAddress : AppUtils.getLocalIpAddress();
                if (localAddress == null) {
                    // No internet connected
                    return;
                }
                InetAddress broadcastAddress = probeAddress != null ? probeAddress : AppUtils.getBroadcastAddress(localAddress);
                // The address lookup is retried every 3 s until it succeeds or running is cleared.
                // An interrupt stops the thread.
                if (broadcastAddress == null) {
                    // Let's try looping and see if it appears
                    while (running &&
                            (broadcastAddress = AppUtils.getBroadcastAddress(localAddress)) == null) {
                        try {
                            sleep(3000);
                        } catch (InterruptedException e) {
                            running = false;
                            return;
                        }
                    }
                }

                // Replies are received into the same buffer each time, and recv's length is
                // updated by every receive.
                DatagramPacket probe = new DatagramPacket(probeMsg, probeMsg.length, broadcastAddress, 9999);
                DatagramPacket recv = new DatagramPacket(buf, buf.length);
                DatagramSocket socket = null;
                int state;

                // Open the socket and send the first probes
                try {
                    // The socket is bound to 9999, the same port the probe targets.
                    // MulticastSocket enables address reuse, so a new thread can bind while an old
                    // thread's socket is still open.
                    socket = new MulticastSocket(9999);
                    // Three probes go out up front because UDP delivery is not guaranteed.
                    for (int i = 0; i < 3; ++i) {
                        socket.send(probe);
                    }
                    state = 2;
                } catch (IOException e) {
                    // A failure to open or send goes to state 1, which stops the loop on its next
                    // passes.
                    state = 1;
                } catch (NullPointerException e) {
                    l.a(e);
                    state = 2;
                    running = false;
                }

                // 0: send failed, 1: stop, otherwise keep receiving
                while (true) {
                    switch (state) {
                        case 0:
                            state = 1;
                            break;
                        case 1:
                            running = false;
                            state = 2;
                            break;
                        default:
                            if (!running) {
                                if (socket != null) { socket.close(); }
                                return;
                            }
                            try {
                                // The 100 ms timeout limits how late a stop is noticed. Each
                                // timeout resends the probe, so about ten probes a second go out
                                // while no replies come in.
                                socket.setSoTimeout(100);
                                socket.receive(recv);
                                // Only the bytes received are decoded, using the platform default
                                // charset.
                                String data = new String(buf, 0, recv.getLength());
                                parseDeviceResponse(data);
                            } catch (SocketTimeoutException e) {
                                try {
                                    socket.send(probe);
                                } catch (IOException e1) {
                                    state = 0;
                                } catch (NullPointerException e1) {
                                    l.a(e1);
                                    state = 1;
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }

            /**
             * Text that is not JSON is dropped. An "id" that is missing, non-numeric or not above
             * 0 is read as at most 0 and ignored. That includes a copy of the probe itself, which
             * has no id. For example, {"id": 0} is ignored and {"id": 42} reaches onDeviceFound.
             */
            public final void parseDeviceResponse(String data) {
                JSONObject obj;
                try {
                    obj = new JSONObject(data);
                } catch (JSONException e) {
                    return;
                }

                long devId = obj.optLong("id", 0);
                if (devId > 0) {
                    // This is a device response
                    // onDeviceFound() touches views, so it must run on the UI thread.
                    getActivity().runOnUiThread(new DeviceFoundRunnable(obj));
                }
            }
            /**
             * Carries one parsed reply from the discovery thread to the UI thread.
             */
            public class DeviceFoundRunnable implements Runnable {
                public JSONObject device;
                public DeviceFoundRunnable(JSONObject device) {
                    this.device = device;
                }
                @Override
                public void run() {
                    onDeviceFound(device);
                }
            }
        }

        /**
         * Handles CONNECTIVITY_ACTION and ignores intents without extras. When the active network
         * is connected, it starts a fresh discovery thread, since the local and broadcast
         * addresses may have changed. When the no-connectivity extra is true, it only stops the
         * thread. This action is sticky, so registering in onResume can deliver the current state
         * at once and replace the thread onResume just started.
         */
        public class WifiChangeReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo networkInfo = null;
                if (intent.getExtras() != null) {
                    networkInfo = ((ConnectivityManager) context.getSystemService(
                            Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        // A network has become available.
                        if (scanThread != null) {
                            // The old thread is not awaited, so both threads can briefly hold
                            // sockets on port 9999.
                            scanThread.running = false;
                        }
                        scanThread = new UdpDiscoveryThread();
                        scanThread.start();
                    } else if (intent.getBooleanExtra(
                            ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                        // Connectivity has dropped
                        if (scanThread != null) {
                            scanThread.running = false;
                        }
                    }
                }
            }
        }

        public static TreeSet<String> getFoundIds(DeviceAddFragment frag) {
            // Returns the live set rather than a copy, so the caller's changes affect
            // deduplication.
            return frag.foundIds;
        }

        public static void rescan(DeviceAddFragment frag) {
            frag.startWifiScan();
        }

        /**
         * The id must parse as a long. Long.valueOf throws NumberFormatException otherwise, and
         * that propagates to the caller because only JSONException is caught. The model is always
         * sent as "camera".
         */
        public static void createDevice(DeviceAddFragment frag, String id, String label, String token) {
            App app = (App) frag.getActivity().getApplication();
            final ApiClient apiClient = app.getApiClient();

            JSONObject data = new JSONObject();
            try {
                data.put("label", label);
                data.put("token", token);
                data.put("model", "camera");
                data.put("id", Long.valueOf(id));
            } catch (JSONException e) {
                Log.e("HB", e.toString());
                return;
            }
            // The URL uses the static location id from the most recently created fragment. For
            // example, 5 gives "location/5/device".
            String urlSuffix = "location/" + getLocationId() + "/device";
            apiClient.post(urlSuffix, data,
                    new SoftApAddCallback(frag, Objects.requireNonNull(apiClient), frag.getActivity()));
        }
    }

    public static long getLocationId() {
        return locationId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation, the fragment manager restores the existing fragment, so adding another
        // here would show two.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, new DeviceAddFragment());
            transaction.commit();
        }
    }

    /** Up returns to the screen that opened this one, which handed on its extras. */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onStop() {
        // Passes this activity to the queue's cancelAll, so requests matched to it are dropped
        // once the screen is no longer visible.
        super.onStop();
        ((App)getApplication()).getApiClient().requestQueue.cancelAll(this);
    }


    /**
     * On KitKat and later, any mode other than LOCATION_MODE_OFF counts as enabled, and a missing
     * setting counts as disabled. Earlier versions count location as enabled when the
     * allowed-providers string is neither null nor empty.
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }


}
