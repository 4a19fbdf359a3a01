/*
 * Turns a Volley error into ApiCallback calls. An error that carries an HTTP response becomes
 * onHttpError, with the body parsed as JSON when possible, and any other failure becomes onError.
 * onComplete follows in every case, and then all requests on the client's queue are cancelled.
 */
package app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import app.common.util.text.JsonLogger;

public class ErrorResponseListener2 implements Response.ErrorListener {
    public final ApiClient.ApiCallback callback;
    public final ApiClient client;

    public ErrorResponseListener2(ApiClient client, ApiClient.ApiCallback listCallback) {
        this.client = client;
        this.callback = listCallback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null) {
            try {
                // The body bytes are decoded as UTF-8 and must form one JSON object; an empty body
                // or a non-object body throws and lands in the catch.
                JSONObject body = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                callback.onHttpError(error.networkResponse.statusCode, body);
            } catch (Exception e) {
                JsonLogger.concat("Exception converting to JSONObject: ", e);
                // The status code is still reported, with a null body.
                callback.onHttpError(error.networkResponse.statusCode, null);
            }
        } else {
            Throwable throwable = error.getCause();
            // An error with neither a response nor a cause, such as a timeout, is reported itself.
            callback.onError(throwable != null ? throwable : error);
        }
        callback.onComplete();
        // Cancels the queue's requests after every error.
        client.cancelAllRequests(client.requestQueue);
    }

}
