/*
 * Volley error listener for an avatar upload that runs the supplied onDone callback, so the
 * caller's follow-up still happens when the upload fails; the ApiClient argument is not kept.
 */
package app.ui;

public class UploadErrorListener implements com.android.volley.Response.ErrorListener {
    public final Runnable onDone;
    public UploadErrorListener(ApiClient apiClient, Runnable onDone) {
        this.onDone = onDone;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        String s = "Avatar upload error: " + error;
        onDone.run();
    }
}
