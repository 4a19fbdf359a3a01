/*
 * Forwards the success and HTTP-error results of creating a user to the delegate callback
 * unchanged.
 */
package app.ui;

import org.json.JSONObject;

public class CreateUserCallback extends ApiClient.DelegatingApiCallback {

    public CreateUserCallback(ApiClient api, ApiClient.ApiCallback delegate) {
        // DelegatingApiCallback is an inner class of ApiClient, so api supplies its enclosing
        // instance.
        api.super(delegate);
    }

    @Override
    public void onSuccess(JSONObject body) {
        delegate.onSuccess(body);
    }

    @Override
    public void onHttpError(int errorCode, JSONObject body) {
        String message = "Create user failure code " + errorCode + " json: " + body;
        delegate.onHttpError(errorCode, body);
    }
}
