package c.f.a.a.h.a;

import android.os.Looper;

/**
 * Stand-in for ExoPlayer r1's text.eia608.Eia608TrackRenderer (not served), under the name
 * app/player uses. It renders nothing.
 */
public class f_2 extends c.f.a.a.M {

    public f_2(Object source, c.f.a.a.h.h textRenderer, Looper textRendererLooper) {
    }
}
