/*
 * Upload callback that, once the server accepts the push token, saves it through MessagingService
 * using the activity reached via FirebaseTokenListener and its LoginResponseHandler. Only
 * onSuccess is overridden, so nothing is saved here after a failed upload.
 */
package app.ui;

import android.app.Activity;

import com.velnedex.MessagingService;

import org.json.JSONObject;

public class TokenUploadCallback extends ApiClient.ApiCallback {
    public final String token;
    public final FirebaseTokenListener owner;

    public TokenUploadCallback(FirebaseTokenListener tokenListener, ApiClient apiClient, Activity activity, String value) {
        apiClient.super(activity);
        owner = tokenListener;
        token = value;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        MessagingService.saveToken(owner.owner.activity, token);
    }
}
