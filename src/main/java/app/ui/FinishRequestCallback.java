package app.ui;

public class FinishRequestCallback extends ApiClient.DelegatingApiCallback {
    public final ApiClient client;

    public FinishRequestCallback(ApiClient client, ApiClient.ApiCallback subCallback) {
        client.super(subCallback);
        this.client = client;
    }

    @Override
    public void onComplete() {
        // The wrapped callback finishes first, then the queue is rebuilt and the session logged
        // out.
        delegate.onComplete();
        this.client.setupQueue(this.client.requestQueue);
        this.client.logout();
    }
}
