/*
 * Volley success listener for an avatar upload: it hands the response JSON to the App object's
 * updateUser and then runs onDone.
 */
package app.ui;

import android.app.Activity;

import com.android.volley.Response;
import com.velnedex.App;

import org.json.JSONObject;

public class AvatarUploadListener implements Response.Listener<JSONObject> {
    public final Activity activity;
    public final Runnable onDone;

    public AvatarUploadListener(ApiClient api, Activity activity, Runnable onDone) {
        this.activity = activity;
        this.onDone = onDone;
    }

    @Override
    public void onResponse(JSONObject response) {
        String message = "Avatar upload response: " + response;
        App app = (App) activity.getApplication();
        app.updateUser(response);
        // onDone runs only after the user data has been updated.
        onDone.run();
    }
}
