package app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Volley error handler that reports HTTP errors or causes, then always completes and cancels the
 * queue's requests.
 */
public class ErrorResponseHandler implements Response.ErrorListener {
    public final ApiClient api;
    public final ApiClient.ApiCallback callback;

    public ErrorResponseHandler(ApiClient api, ApiClient.ApiCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null) {
            try {
                // The body is decoded as UTF-8; a body that is not JSON is reported with a null
                // object.
                JSONObject object = new JSONObject(
                new String(error.networkResponse.data, "UTF-8")
            );
                callback.onHttpError(error.networkResponse.statusCode, object);
            } catch (Exception e) {
                String message = "Exception converting to JSONObject: " + e;
                callback.onHttpError(error.networkResponse.statusCode, null);
            }
        } else {
            // Without a network response, the cause is reported, or the error itself when it has
            // none, such as a timeout.
            Throwable cause = error.getCause();
            callback.onError(cause != null ? cause : error);
        }
        // Runs on every path, so callers can rely on onComplete after any failure.
        callback.onComplete();
        api.cancelAllRequests(api.requestQueue);
    }
}
