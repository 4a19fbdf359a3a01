package app.ui;

import org.json.JSONObject;

/**
 * Turns a Volley error into ApiCallback calls. onComplete always runs, whichever error path was
 * taken.
 */
public class VolleyErrorListener implements c.a.b.t.a_2 {
    public final ApiClient apiClient;
    public final ApiClient.ApiCallback callback;

    public VolleyErrorListener(ApiClient apiClient, ApiClient.ApiCallback callback) {
        this.apiClient = apiClient;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(c.a.b.y volleyError) {
        // An HTTP response body that is not JSON still reports the status code, with a null body.
        if (volleyError.networkResponse != null) {
            try {
                JSONObject obj = new JSONObject(new String(volleyError.networkResponse.b, "UTF-8"));
                this.callback.onHttpError(volleyError.networkResponse.a, obj);
            } catch (Exception ex) {
                String message = "Exception converting to JSONObject: " + ex;
                this.callback.onHttpError(volleyError.networkResponse.a, null);
            }
        } else {
            Throwable cause = volleyError.getCause();
            // Network errors without a cause report only onComplete.
            if (cause != null) {
                this.callback.onError(cause);
            }
        }
        this.callback.onComplete();
        // The request queue is rebuilt after every error.
        this.apiClient.setupQueue(this.apiClient.requestQueue);
    }
}
