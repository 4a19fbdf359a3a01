/*
 * API callback built on DelegatingApiCallback around another callback, adding no behaviour of its
 * own.
 */
package app.ui;

public class CallbackForwarder extends ApiClient.DelegatingApiCallback {
    public CallbackForwarder(ApiClient apiClient, ApiClient.ApiCallback callback) {
        apiClient.super(callback);
    }
}
