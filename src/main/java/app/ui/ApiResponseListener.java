package app.ui;

import org.json.JSONObject;

/**
 * Bridges a successful network response to an ApiCallback: onSuccess first, then onComplete.
 */
public class ApiResponseListener implements c.a.b.t.b_2 {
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
