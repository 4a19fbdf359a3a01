package app.ui;

/**
 * Error listener for an avatar upload; it logs the error and then always runs onDone.
 */
public class UploadErrorListener implements c.a.b.t.a_2 {
    public final Runnable onDone;
    public UploadErrorListener(ApiClient apiClient, Runnable onDone) {
        this.onDone = onDone;
    }

    @Override
    public void onErrorResponse(c.a.b.y error) {
        c.a.a.a.a_2.a("Avatar upload error: ", error);
        onDone.run();
    }
}
