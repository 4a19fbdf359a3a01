/*
 * When a network matching the registered request becomes available, this callback binds the whole
 * process to it, so later sockets opened by this process use that network. It then defers to the
 * base implementation.
 */
package app.ui;

import android.net.ConnectivityManager;
import android.net.Network;

public class NetworkBindingCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityManager connectivityManager;
    public NetworkBindingCallback(WifiStateReceiver wifiStateReceiver, ConnectivityManager cm) {
        connectivityManager = cm;
    }
    @Override
    public void onAvailable(Network network) {
        connectivityManager.bindProcessToNetwork(network);
        super.onAvailable(network);
    }
}
