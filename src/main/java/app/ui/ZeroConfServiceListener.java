package app.ui;

public class ZeroConfServiceListener implements e.a.e_2 {
    public final MulticastStartThread owner;

    public ZeroConfServiceListener(MulticastStartThread multicastStartThread) {
        owner = multicastStartThread;
    }

    @Override
    public void a(e.a.c_2 event) {
        StringBuilder message = new StringBuilder("Service removed: ");
        message.append(((e.a.a.v) event).c_4);
        message.toString();
    }

    @Override
    public void b(e.a.c_2 event) {
        StringBuilder message = new StringBuilder("Service added: ");
        message.append(((e.a.a.v) event).c_4);
        message.toString();
        // Added events only ask for resolution; the serial number is read later, when the resolved
        // event arrives.
        e.a.a_2 jmdns = owner.manager.jmdns;
        e.a.a.v serviceEvent = (e.a.a.v) event;
        e.a.a.r jmdnsImpl = (e.a.a.r) jmdns;
        jmdnsImpl.a(jmdnsImpl.b(serviceEvent.a, serviceEvent.b, "", false), 6000L);
    }

    @Override
    public void c(e.a.c_2 event) {
        StringBuilder message = new StringBuilder("Service resolved: ");
        message.append(((e.a.a.v) event).c_4);
        message.toString();
        String serialNumber = ((e.a.a.v) event).c_4.a("sn");
        // Resolved services without an "sn" text entry are ignored.
        if (serialNumber != null) {
            owner.manager.serialListener.onSerialNumber(serialNumber);
        }
    }
}
