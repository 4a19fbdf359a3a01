/*
 * Re-delivers an image result to its AvatarImageListener when run, with isImmediate false, so the
 * listener applies it instead of posting it again.
 */
package app.ui2;

import com.android.volley.toolbox.ImageLoader;

public class AvatarImageDelivery implements Runnable {
    public final AvatarImageListener listener;
    public final ImageLoader.ImageContainer response;

    public AvatarImageDelivery(AvatarImageListener listener, ImageLoader.ImageContainer response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        listener.onResponse(response, false);
    }
}
