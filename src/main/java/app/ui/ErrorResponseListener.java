/*
 * Turns a Volley error into ApiCallback calls. A failure with a network response goes to
 * onHttpError, and one without a response goes to onError; then onComplete runs and the client's
 * queue is cancelled.
 */
package app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ErrorResponseListener implements Response.ErrorListener {
    public final ApiClient client;
    public final ApiClient.ApiCallback callback;

    public ErrorResponseListener(ApiClient client, ApiClient.ApiCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null) {
            try {
                // The body is decoded as UTF-8 JSON. An empty or non-JSON body throws, and the
                // status is still reported, with a null error object.
                JSONObject jsonObj = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                callback.onHttpError(error.networkResponse.statusCode, jsonObj);
            } catch (Exception e) {
                String message = "Exception converting to JSONObject: " + e;
                callback.onHttpError(error.networkResponse.statusCode, null);
            }
        } else {
            // Without a network response, the underlying cause is passed on when there is one;
            // otherwise the VolleyError itself is passed.
            Throwable cause = error.getCause();
            callback.onError(cause != null ? cause : error);
        }
        // onComplete always runs, after any error callback, and the queue's requests are then cancelled.
        callback.onComplete();
        this.client.cancelAllRequests(this.client.requestQueue);
    }
}
