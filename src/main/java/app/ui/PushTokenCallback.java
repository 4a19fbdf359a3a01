/*
 * Registers a push token with the API and, only once the server reports success, passes the same
 * token to MessagingService.storeToken.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.MessagingService;

import org.json.JSONObject;

public class PushTokenCallback extends ApiClient.ApiCallback {
    public final MessagingService service;
    public final String token;

    public PushTokenCallback(MessagingService service, ApiClient client, Activity activity, String token) {
        client.super(activity);
        this.service = service;
        this.token = token;
    }

    @Override public void onSuccess(JSONObject data) {
        // Nothing is stored on an error, so the token is saved locally only after the server has
        // accepted it.
        MessagingService.storeToken(service, this.token);
    }
}
