package app.ui;

public class FinishRequestCallback extends ApiClient.DelegatingApiCallback {
    public final ApiClient client;

    public FinishRequestCallback(ApiClient client, ApiClient.ApiCallback subCallback) {
        client.super(subCallback);
        this.client = client;
    }

    @Override
    public void onComplete() {
        // The wrapped callback finishes first, then the queue's requests are cancelled and the session logged
        // out.
        delegate.onComplete();
        this.client.cancelAllRequests(this.client.requestQueue);
        this.client.logout();
    }
}
