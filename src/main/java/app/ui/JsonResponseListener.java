/*
 * Volley success listener that calls the callback's onSuccess with the response and then
 * onComplete, in that order.
 */
package app.ui;

import com.android.volley.Response;

import org.json.JSONObject;

public class JsonResponseListener implements Response.Listener<JSONObject> {
    public final ApiClient.ApiCallback callback;

    public JsonResponseListener(ApiClient api, ApiClient.ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        callback.onSuccess(response);
        callback.onComplete();
    }
}
