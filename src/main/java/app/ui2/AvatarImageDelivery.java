package app.ui2;

import c.a.b.a.l;

/**
 * Re-delivers an image response later as non-immediate, so the listener applies it instead of
 * deferring again.
 */
public class AvatarImageDelivery implements Runnable {
    public final AvatarImageListener listener;
    public final l.c_2 response;

    public AvatarImageDelivery(AvatarImageListener listener, l.c_2 response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        listener.a(response, false);
    }
}
