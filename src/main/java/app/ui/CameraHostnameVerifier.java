/*
 * Hostname verifier for TLS connections to a device. It accepts a session only when the host is
 * one fixed local address and the first peer certificate is an X.509 certificate whose subject
 * contains CN= followed by the serial given at construction.
 */
package app.ui;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class CameraHostnameVerifier implements HostnameVerifier {

    public final String expectedName;

    public CameraHostnameVerifier(PinnedHttpStack pinnedHttpStack, String serial) {
        this.expectedName = serial;
    }

    // Accepts only the device's own address, with a certificate naming the expected serial
    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (!hostname.equals("192.168.2.1")) {
            return false;
        }
        try {
            // An unverified peer or an empty chain throws here and ends in the catch, which
            // rejects the session.
            Certificate[] certificates = session.getPeerCertificates();
            if (!certificates[0].getClass().toString().contains("X509Certificate")) {
                return false;
            }
            final X509Certificate cert = (X509Certificate) certificates[0];
            String subject = cert.getSubjectDN().toString();
            return subject.contains("CN=" + expectedName);
        } catch (Exception ex) {
            return false;
        }
    }
}
