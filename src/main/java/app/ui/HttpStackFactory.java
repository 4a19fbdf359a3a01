package app.ui;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The API client's HTTP stack: the app's own client connections (which take every method the
 * API uses, PATCH too, and share the client's cookie store) carrying the app's user agent.
 */
public class HttpStackFactory extends PinnedHttpStack {
    public final ApiClient client;

    public HttpStackFactory(ApiClient client) {
        this.client = client;
    }

    @Override
    public HttpURLConnection createConnection(URL url) {
        // The parent stack builds the connection. Only the header is changed here, before any
        // request is sent.
        HttpURLConnection connection = super.createConnection(url);
        // setRequestProperty replaces any User-Agent the parent already set.
        connection.setRequestProperty("User-Agent", ApiClient.userAgent);
        return connection;
    }
}
