/*
 * Volley success listener for a post attachment upload that runs the supplied onDone callback when
 * a response arrives; the ApiClient argument is not kept.
 */
package app.ui;

import org.json.JSONObject;

public class PostAttachResponseListener implements com.android.volley.Response.Listener {
    public final Runnable onDone;

    public PostAttachResponseListener(ApiClient apiClient, Runnable onDone) {
        this.onDone = onDone;
    }

    @Override
    public void onResponse(Object response) {
        String s = "Post attach response: " + (JSONObject) response;
        onDone.run();
    }
}
