package app.ui;

import org.json.JSONObject;

import app.common.util.text.JsonLogger;

/**
 * Turns a Volley-style error into onHttpError or onError, then always calls onComplete.
 */
public class ErrorResponseListener2 implements c.a.b.t.a_2 {
    public final ApiClient.ApiCallback callback;
    public final ApiClient client;

    public ErrorResponseListener2(ApiClient client, ApiClient.ApiCallback listCallback) {
        this.client = client;
        this.callback = listCallback;
    }

    @Override
    public void onErrorResponse(c.a.b.y error) {
        if (error.networkResponse != null) {
            try {
                // The error body is decoded as UTF-8 JSON; a body that fails to parse is passed on
                // as null with its status code.
                JSONObject body = new JSONObject(new String(error.networkResponse.b, "UTF-8"));
                callback.onHttpError(error.networkResponse.a, body);
            } catch (Exception e) {
                JsonLogger.a("Exception converting to JSONObject: ", e);
                callback.onHttpError(error.networkResponse.a, null);
            }
        } else {
            Throwable throwable = error.getCause();
            // An error with neither a response nor a cause reaches only onComplete.
            if (throwable != null) {
                callback.onError(throwable);
            }
        }
        callback.onComplete();
        // Sets up the request queue again after every error.
        client.setupQueue(client.requestQueue);
    }

}
