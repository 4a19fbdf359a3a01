package c.f.a.a.h;

import android.os.Looper;

/**
 * Stand-in for ExoPlayer r1's text.TextTrackRenderer (not served), under the name app/player uses.
 * It renders nothing.
 */
public class i extends c.f.a.a.M {

    public i(Object source, h textRenderer, Looper textRendererLooper) {
    }
}
