/*
 * Registers this device's push token with the server once the instance-id task completes. On
 * success it reads the token, builds a JSON body with type, token and app, and posts it to
 * "user/push" through the application's ApiClient. TokenUploadCallback saves the token locally
 * only after that post succeeds.
 */
package app.ui;

import android.util.Log;

import com.velnedex.App;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseTokenListener implements com.google.android.gms.tasks.OnCompleteListener<c.f.b.d.a_2> {
    public final LoginResponseHandler owner;

    public FirebaseTokenListener(LoginResponseHandler loginResponseHandler) {
        owner = loginResponseHandler;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<c.f.b.d.a_2> task) {
        if (!task.isSuccessful()) {
            Log.w("Login", "getInstanceId failed", task.getException());
            // A failed task is only logged; nothing is posted or saved.
            return;
        }
        String token = ((c.f.b.d.Y) task.getResult()).a;
        ApiClient apiClient = ((App) owner.activity.getApplication()).getApiClient();
        JSONObject body = new JSONObject();
        try {
            body.put("type", "android");
            body.put("token", token);
            body.put("app", "com.velnedex");
        } catch (JSONException e) {
            Log.e("Messaging", e.toString());
            // Without a complete body nothing is posted.
            return;
        }
        apiClient.post("user/push", body, new TokenUploadCallback(this, apiClient, null, token));
    }
}
