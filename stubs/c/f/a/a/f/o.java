package c.f.a.a.f;

import android.os.Handler;

/**
 * Stand-in for ExoPlayer r1's hls.HlsSampleSource (not served), under the names app/player uses;
 * a_2 = its EventListener. It reads nothing.
 */
public class o {

    public interface a_2 {
    }

    public o(d_2 chunkSource, c.f.a.a.f_2 loadControl, int bufferSizeContribution,
            Handler eventHandler, a_2 eventListener, int eventSourceId) {
    }
}
