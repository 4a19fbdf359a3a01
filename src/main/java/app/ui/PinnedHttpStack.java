/*
 * Volley HTTP stack that opens every connection through an OkHttp client instead of HurlStack's
 * default. One constructor gives the client a default TLS context; the other takes a caller's
 * socket factory and a hostname verifier that accepts only the device with the given serial.
 */
package app.ui;

import com.android.volley.toolbox.HurlStack;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class PinnedHttpStack extends HurlStack {

    public final com.squareup.okhttp.OkUrlFactory client;

    public PinnedHttpStack() {
        com.squareup.okhttp.OkHttpClient configBuilder = new com.squareup.okhttp.OkHttpClient();
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source select the platform defaults.
            sc.init(null, null, null);
            configBuilder.setSslSocketFactory(sc.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new AssertionError(); // The system has no TLS. Just give up.
        }
        client = new com.squareup.okhttp.OkUrlFactory(configBuilder);
    }

    /**
     * Create a new HTTP stack with the given socket factory and a verifier for the device's certificate.
     */
    public PinnedHttpStack(SSLSocketFactory sSLSocketFactory, String serial) {
        com.squareup.okhttp.OkHttpClient configBuilder = new com.squareup.okhttp.OkHttpClient();
        configBuilder.setSslSocketFactory(sSLSocketFactory);
        configBuilder.setHostnameVerifier(new CameraHostnameVerifier(this, serial));
        client = new com.squareup.okhttp.OkUrlFactory(configBuilder);
    }

    @Override
    public HttpURLConnection createConnection(URL url) {
        // Each request Volley sends through this stack uses the configured client, so its socket
        // factory and verifier apply.
        return client.open(url);
    }
}
