/*
 * jmDNS listener that turns discovered services into serial numbers. When a service is added it
 * asks jmDNS to resolve it, waiting up to 6000 ms. When a service is resolved it reads the "sn"
 * TXT property and passes it to the manager's listener.
 */
package app.ui;

public class ZeroConfServiceListener implements javax.jmdns.ServiceListener {
    public final MulticastStartThread owner;

    public ZeroConfServiceListener(MulticastStartThread multicastStartThread) {
        owner = multicastStartThread;
    }

    @Override
    public void serviceRemoved(javax.jmdns.ServiceEvent event) {
        StringBuilder message = new StringBuilder("Service removed: ");
        message.append(event.getInfo());
        message.toString();
    }

    @Override
    public void serviceAdded(javax.jmdns.ServiceEvent event) {
        StringBuilder message = new StringBuilder("Service added: ");
        message.append(event.getInfo());
        message.toString();
        javax.jmdns.JmDNS jmdns = owner.manager.zeroConf;
        // The timeout is given in milliseconds; the resolved details come back through
        // serviceResolved.
        jmdns.requestServiceInfo(event.getType(), event.getName(), 6000L);
    }

    @Override
    public void serviceResolved(javax.jmdns.ServiceEvent event) {
        StringBuilder message = new StringBuilder("Service resolved: ");
        message.append(event.getInfo());
        message.toString();
        String serialNumber = event.getInfo().getPropertyString("sn");
        // A service that has no "sn" property is ignored.
        if (serialNumber != null) {
            owner.manager.listener.onNameResolved(serialNumber);
        }
    }
}
