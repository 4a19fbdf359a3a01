/*
 * Adapts a Volley string success response to an ApiCallback: the body is ignored, onSuccess
 * receives null, then onComplete runs.
 */
package app.ui;

public class StringResponseListener implements com.android.volley.Response.Listener<String> {
    public final ApiClient.ApiCallback callback;

    public StringResponseListener(ApiClient apiClient, ApiClient.ApiCallback apiCallback) {
        this.callback = apiCallback;
    }

    @Override
    public void onResponse(String result) {
        callback.onSuccess(null);
        callback.onComplete();
    }
}
