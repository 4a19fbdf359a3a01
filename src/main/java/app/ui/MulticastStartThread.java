/*
 * Background thread that starts zero-configuration service discovery for ZeroConfManager. It
 * acquires a Wi-Fi multicast lock, builds a JmDNS instance on the device's Wi-Fi address, and
 * registers a listener for the "_hap._tcp.local." service type. It writes multicastLock and
 * zeroConf into the manager, and MulticastStopThread later releases and closes them.
 */
package app.ui;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import javax.jmdns.JmDNS;

import java.io.IOException;
import java.net.InetAddress;

public class MulticastStartThread extends Thread {
    public final ZeroConfManager manager;

    public MulticastStartThread(ZeroConfManager manager) {
        this.manager = manager;
    }

    @Override public void run() {
        synchronized (this) {
            Log.i("HB", "Starting multicast lock");
            WifiManager wifiManager = (WifiManager) manager.context.getSystemService(Context.WIFI_SERVICE);
            // The lock is stored on the manager before it is acquired, so a later stop can find
            // and release it even if JmDNS creation fails.
            manager.multicastLock = wifiManager.createMulticastLock(getClass().getName());
            // Because the lock is reference counted, each acquire needs a matching release; the
            // stop thread releases once and then clears the field.
            manager.multicastLock.setReferenceCounted(true);
            manager.multicastLock.acquire();

            // getLocalAddress returns null if the address cannot be built; that null is passed to
            // JmDNS.create unchanged.
            InetAddress deviceIpAddress = manager.getLocalAddress(wifiManager);

            Log.i("HB", "Starting ZeroConf probe");
            try {
                manager.zeroConf = JmDNS.create(deviceIpAddress);
            } catch (IOException e) {
                e.printStackTrace();
                // No instance to listen on; stop() still releases the lock.
                return;
            }

            // The new listener is not stored in manager.serviceListener here, so the stop thread's
            // removeServiceListener step runs only if that field is set somewhere else.
            manager.zeroConf.addServiceListener("_hap._tcp.local.", new ZeroConfServiceListener(MulticastStartThread.this));
        }
    }
}
