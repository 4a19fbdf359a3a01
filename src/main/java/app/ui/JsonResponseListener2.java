/*
 * Passes a successful Volley JSON response to the callback, calling onSuccess and then onComplete,
 * the same completion step ErrorResponseListener runs on failure.
 */
package app.ui;

import com.android.volley.Response;

import org.json.JSONObject;

public class JsonResponseListener2 implements Response.Listener<JSONObject> {
    public final ApiClient.ApiCallback callback;

    public JsonResponseListener2(ApiClient apiClient, ApiClient.ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        callback.onSuccess(response);
        callback.onComplete();
    }
}
