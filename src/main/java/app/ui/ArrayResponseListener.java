/*
 * Adapts a Volley JSON-array success response to an ApiClient.ApiCallback: the array goes to
 * onArray, then onComplete runs, always in that order.
 */
package app.ui;

import com.android.volley.Response;

import org.json.JSONArray;

public class ArrayResponseListener implements Response.Listener<JSONArray> {
    public final ApiClient.ApiCallback callback;

    /**
     * The ApiClient argument is accepted but not kept.
     */
    public ArrayResponseListener(ApiClient apiClient, ApiClient.ApiCallback apiCallback) {
        this.callback = apiCallback;
    }

    @Override
    public void onResponse(JSONArray result) {
        callback.onArray(result);
        callback.onComplete();
    }
}
