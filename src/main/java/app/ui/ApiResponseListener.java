/*
 * Adapts a Volley response listener to an ApiCallback: each response is cast to a JSONObject and
 * passed to onSuccess, then onComplete runs.
 */
package app.ui;

import com.android.volley.Response;

import org.json.JSONObject;

public class ApiResponseListener implements Response.Listener {
    public final ApiClient.ApiCallback callback;

    public ApiResponseListener(ApiClient ac, ApiClient.ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        callback.onSuccess((JSONObject)response);
        callback.onComplete();
    }
}
