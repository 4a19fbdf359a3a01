/*
 * Background thread that undoes MulticastStartThread: it releases the multicast lock, removes the
 * stored service listener and closes JmDNS. Each manager field is nulled after use, so running
 * stop more than once is harmless.
 */
package app.ui;

import java.io.IOException;

public class MulticastStopThread extends Thread {
    public final ZeroConfManager manager;

    public MulticastStopThread(ZeroConfManager manager) {
        this.manager = manager;
    }

    @Override public void run() {
        synchronized (this) {
            // The null checks let stop run before start has finished or after a failed JmDNS
            // creation, when only the lock is set.
            if (this.manager.multicastLock != null) {
                this.manager.multicastLock.release();
                this.manager.multicastLock = null;
            }
            if (this.manager.zeroConf != null) {
                if (this.manager.serviceListener != null) {
                    this.manager.zeroConf.removeServiceListener("_hap._tcp.local.", this.manager.serviceListener);
                    this.manager.serviceListener = null;
                }
                try {
                    // An IOException while closing is only printed; zeroConf is still cleared
                    // afterwards, so the manager counts as stopped either way.
                    this.manager.zeroConf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.manager.zeroConf = null;
            }
        }
    }
}
