/*
 * Volley error listener for a post attachment upload that runs onDone as well, so failure and
 * success both end by running that callback; the ApiClient argument is not kept.
 */
package app.ui;

public class PostAttachmentErrorListener implements com.android.volley.Response.ErrorListener {
    public final Runnable onDone;

    public PostAttachmentErrorListener(ApiClient apiClient, Runnable onDone) {
        this.onDone = onDone;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        String s = "Post attachment upload error: " + error;
        onDone.run();
    }
}
