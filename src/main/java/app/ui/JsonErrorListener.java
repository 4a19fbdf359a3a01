package app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Routes Volley failures into the callback: an HTTP error body, an empty-body success, or an
 * underlying cause.
 */
public class JsonErrorListener implements Response.ErrorListener {
    public final ApiClient api;
    public final ApiClient.ApiCallback callback;

    public JsonErrorListener(ApiClient api, ApiClient.ApiCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null) {
            try {
                // A body that is not valid JSON still reports the status code, with a null body.
                JSONObject object = new JSONObject(
                new String(error.networkResponse.data, "UTF-8")
            );
                callback.onHttpError(error.networkResponse.statusCode, object);
            } catch (Exception e) {
                String message = "Exception converting to JSONObject: " + e;
                callback.onHttpError(error.networkResponse.statusCode, null);
            }
            callback.onComplete();
            // The queue's requests are cancelled after each failure; the empty-body success branch skips
            // this.
            api.cancelAllRequests(api.requestQueue);
        } else if (error.getMessage() != null &&
                error.getMessage().equals("org.json.JSONException: End of input at character 0 of ")) {
            // An empty response body counts as success without data
            callback.onSuccess(null);
            callback.onComplete();
        } else {
            // A failure with neither a response nor a cause, such as a timeout, reports the error
            // itself.
            Throwable cause = error.getCause();
            callback.onError(cause != null ? cause : error);
            callback.onComplete();
            api.cancelAllRequests(api.requestQueue);
        }
    }
}
