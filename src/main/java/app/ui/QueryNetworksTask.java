/*
 * Delayed step run after the phone joins the device's Wi-Fi. If the fragment is still attached, it
 * shows a "querying device for networks" message, sets the fragment's counter to 3 and starts
 * verifyConnection.
 */
package app.ui;

import com.velnedex.R;
import com.velnedex.SoftApCredentialsActivity;

public class QueryNetworksTask implements Runnable {
    public QueryNetworksTask(WifiStateReceiver wifiStateReceiver) {
        receiver = wifiStateReceiver;
    }

    public final WifiStateReceiver receiver;

    @Override
    public void run() {
        // The fragment's resources and views are used below, so nothing runs once it has been
        // detached.
        if (!receiver.host.isAdded())
            return;
        SoftApCredentialsActivity.CredentialsFragment.getDetailView(receiver.host)
                .setText(receiver.host.getResources().getText(R.string.querying_device_for_networks));
        receiver.host.counter = 3;
        SoftApCredentialsActivity.CredentialsFragment.verifyConnection(receiver.host);
    }
}
