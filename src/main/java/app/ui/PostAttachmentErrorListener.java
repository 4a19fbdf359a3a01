package app.ui;

/**
 * Error listener for a post attachment upload; it logs and always runs onDone.
 */
public class PostAttachmentErrorListener implements c.a.b.t.a_2 {
    public final Runnable onDone;

    public PostAttachmentErrorListener(ApiClient apiClient, Runnable onDone) {
        this.onDone = onDone;
    }

    @Override
    public void onErrorResponse(c.a.b.y error) {
        c.a.a.a.a_2.a("Post attachment upload error: ", error);
        onDone.run();
    }
}
