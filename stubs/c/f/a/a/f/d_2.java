package c.f.a.a.f;

import android.os.Handler;

/**
 * Stand-in for ExoPlayer r1's hls.HlsChunkSource (not served), under the names app/player uses;
 * b_2 = its EventListener. It takes the playlist and loads no chunks.
 */
public class d_2 {

    public interface b_2 {
    }

    public d_2(c.f.a.a.i.m dataSource, String playlistUrl, h playlist,
            c.f.a.a.i.d_2 bandwidthMeter, int[] variantIndices, int adaptiveMode,
            long minBufferDurationToSwitchUpMs, long maxBufferDurationToSwitchDownMs,
            Handler eventHandler, b_2 eventListener) {
    }
}
