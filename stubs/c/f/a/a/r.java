package c.f.a.a;

import android.os.Handler;

/**
 * Stand-in for ExoPlayer r1's MediaCodecAudioTrackRenderer (not served), under the name app/player
 * uses; a_2 = its EventListener. It takes its sample source and plays nothing.
 */
public class r extends x {

    public interface a_2 {
    }

    public r(Object source, t mediaCodecSelector, boolean playClearSamplesWithoutKeys,
            Handler eventHandler, a_2 eventListener, c.f.a.a.a.a_2 audioCapabilities,
            int streamType) {
    }
}
