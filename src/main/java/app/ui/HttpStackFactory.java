package app.ui;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The API client's HTTP stack: plain connections (which share the client's cookie store) that
 * carry the app's user agent.
 */
public class HttpStackFactory extends HurlStack {
    public final ApiClient client;

    public HttpStackFactory(ApiClient client) {
        this.client = client;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        connection.setRequestProperty("User-Agent", ApiClient.userAgent);
        return connection;
    }
}
