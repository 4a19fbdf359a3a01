package c.f.a.a;

import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for ExoPlayer r1's ExoPlayerImpl (not served), under the names app/player uses:
 * c_4 = listeners, b = the internal player, d = track formats, e = selected tracks,
 * f = playWhenReady, g = playback state (1 idle, 2 preparing, 4 ready), a(int, int) =
 * setSelectedTrack. It decodes and renders nothing; it keeps the player state and tells the
 * listeners when it changes.
 */
public class k implements i_2 {

    public final CopyOnWriteArraySet<i_2.b_2> c_4 = new CopyOnWriteArraySet<>();
    public final l b;
    public final Object[] d;
    public final int[] e;
    public boolean f;
    public int g = 1;

    public k(int rendererCount, int minBufferMs, int minRebufferMs) {
        d = new Object[rendererCount];
        e = new int[rendererCount];
        b = new l(this, Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    /**
     * Only stored here; ExoPlayer also tells its internal player to switch tracks.
     */
    public void a(int rendererIndex, int trackIndex) {
        e[rendererIndex] = trackIndex;
    }

    void changeState(int playbackState) {
        if (g != playbackState) {
            g = playbackState;
            for (i_2.b_2 listener : c_4) {
                listener.a(f, playbackState);
            }
        }
    }
}
