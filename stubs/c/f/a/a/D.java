package c.f.a.a;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for ExoPlayer r1's MediaCodecVideoTrackRenderer (not served), under the name app/player
 * uses; a_2 = its EventListener. It takes its sample source and renders nothing.
 */
public class D extends x {

    public interface a_2 {
    }

    public D(Context context, Object source, t mediaCodecSelector, int videoScalingMode,
            long allowedJoiningTimeMs, Handler eventHandler, a_2 eventListener,
            int maxDroppedFrameCountToNotify) {
    }
}
