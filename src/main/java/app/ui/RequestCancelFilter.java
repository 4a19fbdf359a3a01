/*
 * Filter for RequestQueue.cancelAll that returns true for each request it is given, so every
 * queued request is cancelled.
 */
package app.ui;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class RequestCancelFilter implements RequestQueue.RequestFilter {
    public RequestCancelFilter(ApiClient apiClient) {
    }

    @Override
    public boolean apply(Request<?> request) {
        String message = "ApiClient: cancelling request: " + request;
        return true;
    }
}
