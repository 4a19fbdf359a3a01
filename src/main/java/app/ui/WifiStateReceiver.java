/*
 * Watches Wi-Fi network-state broadcasts while the device is being set up through its own access
 * point. A poor-link check while the network watchdog setting is on shows a dialog pointing to
 * Wi-Fi settings. A connection whose SSID contains the device id, while not in manual mode, turns
 * manualMode on and shows "connected". On Android M and later it also registers
 * NetworkBindingCallback. Finally it schedules QueryNetworksTask one second later.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import com.velnedex.R;
import com.velnedex.SoftApCredentialsActivity;

import app.common.util.text.JsonLogger;

public class WifiStateReceiver extends BroadcastReceiver {

    public final SoftApCredentialsActivity.CredentialsFragment host;

    public WifiStateReceiver(SoftApCredentialsActivity.CredentialsFragment fragment) {
        host = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        NetworkInfo.DetailedState state = info.getDetailedState();
        String message = "NSC - " + state + " info: " + info;

        final ConnectivityManager connManager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (state == NetworkInfo.DetailedState.VERIFYING_POOR_LINK
                && SoftApCredentialsActivity.CredentialsFragment.isWatchdogEnabled(context)) {
            // The negative button has no listener, so "Try anyway" only closes the dialog. The
            // Settings button goes through WifiSettingsOpener.
            AlertDialog dialog = new AlertDialog.Builder(host.getActivity())
                    .setTitle("Error")
                    .setMessage("Please disable 'Smart network switch' in Wi-Fi settings and try again")
                    .setNegativeButton("Try anyway", null)
                    .setPositiveButton("Settings", new WifiSettingsOpener(this))
                    .show();
        }
        if (state == NetworkInfo.DetailedState.CONNECTED && info.isConnected()) {
            WifiManager wifi = (WifiManager) host.getActivity().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // getSSID usually returns the name wrapped in quotes, which contains() tolerates. For
            // example, "\"Hub-AB12\"" contains the id "AB12".
            String ssid = wifi.getConnectionInfo().getSSID();

            JsonLogger.concat("Connected to SSID: ", ssid);
            // After manualMode is set below, later CONNECTED broadcasts stop here, so the binding
            // and query scheduling happen only once while it stays true.
            if (host.manualMode) {
                return;
            }

            if (ssid == null) {
                return;
            }

            String devId = SoftApCredentialsActivity.CredentialsFragment.getDeviceId(host);
            if (ssid.contains(devId)) {
                // Route this process's traffic over the Wi-Fi network once it becomes available.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    NetworkRequest.Builder builder = new NetworkRequest.Builder();
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                    connManager.registerNetworkCallback(builder.build(), new NetworkBindingCallback(WifiStateReceiver.this,connManager));
                }
                SoftApCredentialsActivity.CredentialsFragment.getDetailView(host).setText(R.string.connected);
                host.manualMode = true;
                // new Handler() posts to the looper of the thread running onReceive, so the query
                // task runs there 1000 ms later.
                new Handler().postDelayed(new QueryNetworksTask(WifiStateReceiver.this), 1000);
            }
        }
    }
}
