/*
 * Turns a Volley failure into calls on an ApiCallback. A failure with an HTTP response goes to
 * onHttpError with its status code and the body parsed as JSON; a failure without one goes to
 * onError. onComplete follows in both cases, and then every request in the client's queue is
 * cancelled.
 */
package app.ui;

import org.json.JSONObject;

public class VolleyErrorListener implements com.android.volley.Response.ErrorListener {
    public final ApiClient apiClient;
    public final ApiClient.ApiCallback callback;

    public VolleyErrorListener(ApiClient apiClient, ApiClient.ApiCallback callback) {
        this.apiClient = apiClient;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        if (volleyError.networkResponse != null) {
            try {
                // The body is decoded as UTF-8; an empty or non-JSON body throws and is handled
                // below.
                JSONObject obj = new JSONObject(new String(volleyError.networkResponse.data, "UTF-8"));
                this.callback.onHttpError(volleyError.networkResponse.statusCode, obj);
            } catch (Exception ex) {
                String message = "Exception converting to JSONObject: " + ex;
                // The status code is still reported, with a null body, so callbacks must accept
                // null here.
                this.callback.onHttpError(volleyError.networkResponse.statusCode, null);
            }
        } else {
            Throwable cause = volleyError.getCause();
            // Network errors without a cause, such as a timeout, report the error itself.
            this.callback.onError(cause != null ? cause : volleyError);
        }
        this.callback.onComplete();
        // The queue's requests are cancelled after every error.
        this.apiClient.cancelAllRequests(this.apiClient.requestQueue);
    }
}
