/*
 * Starts and stops discovery of "_hap._tcp.local." services on the local Wi-Fi network. start()
 * and stop() each launch a new thread and return at once. Those threads share the manager's
 * fields: the start thread fills multicastLock and zeroConf, and the stop thread releases, closes
 * and nulls them. listener receives resolved service names.
 */
package app.ui;

import android.content.Context;
import android.net.wifi.WifiManager;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceListener;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ZeroConfManager {
    public Context context;
    public ServiceNameCallback listener;
    /**
     * Null until a start thread has created it, and null again after a stop thread has closed it.
     */
    public JmDNS zeroConf;
    /**
     * Removed from zeroConf on stop only when it is non-null.
     */
    public ServiceListener serviceListener;
    public WifiManager.MulticastLock multicastLock;

    public ZeroConfManager(Context context, ServiceNameCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    // Converts the little-endian IPv4 int reported by WifiManager into an InetAddress
    public final InetAddress getLocalAddress(WifiManager wifiManager) {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        // Example: an address reported as 0x0501A8C0 is written low byte first, giving the bytes
        // C0 A8 01 05.
        bb.putInt(wifiManager.getConnectionInfo().getIpAddress());

        InetAddress d = null;
        try {
            // Four bytes always form a valid IPv4 address, so the result is that address with no
            // host name. If an exception were thrown, null would be returned.
            d = InetAddress.getByAddress(null, bb.array());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return d;
    }

    public void start() {
        // Nothing waits for the thread, so the lock and JmDNS may not exist yet when start()
        // returns.
        new MulticastStartThread(this).start();
    }

    public void stop() {
        // Teardown also runs on its own thread, with no ordering against a start thread that may
        // still be running.
        new MulticastStopThread(this).start();
    }
}
