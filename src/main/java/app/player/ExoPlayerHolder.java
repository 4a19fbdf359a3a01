/*
 * Owns one player of type k and turns its events into PlayerListener callbacks. The constructor
 * registers the holder on the player and starts it with renderer index 2 switched off. A
 * SourceBuilder later supplies four renderers through prepare, which posts them to the player's
 * internal l and sets buildState to 3, while notifyError reports a failed build and sets
 * buildState back to 1. Each reported state goes through updateState, which skips repeats. The
 * surface goes to renderers[0], and setVideoDisabled swaps that renderer's track selection and
 * surface.
 */
package app.player;

import android.os.Handler;
import android.util.Pair;
import android.view.Surface;

import c.f.a.a.D;
import c.f.a.a.M;
import c.f.a.a.f.o;
import c.f.a.a.h.h;
import c.f.a.a.i_2;
import c.f.a.a.j.j;
import c.f.a.a.k;
import c.f.a.a.l;
import c.f.a.a.r;
import c.f.a.a.x;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps one player and forwards its events to listeners. The state it reports combines the
 * player's own state with buildState.
 */
public class ExoPlayerHolder implements i_2.b_2, c.f.a.a.b.d_2, c.f.a.a.f.d_2.b_2, o.a_2, c.f.a.a.i.d_2.a_2, D.a_2, r.a_2, c.f.a.a.d.b_2, c.f.a.a.c.a_2, h, c.f.a.a.g.d_2.a_2<Map<String, Object>>, c.f.a.a.j.c_2 {
    public boolean playing;
    public M renderer;
    public int savedVideoTrack;
    public boolean disabled;
    public StateCallback stateCallback;
    public final j trackSelector;
    public final i_2 player;
    public final Handler handler;
    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners inside onError or
     * onStateChanged without a ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<PlayerListener> listeners;
    public final SourceBuilder builder;
    /**
     * It is 1 at start and after notifyError, and 3 after prepare; updateState reads it to adjust
     * the reported state.
     */
    public int buildState;
    public Surface surface;
    public int state;
    public ErrorListener listener;

    public interface PlayerListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onError(Exception e);

        void onStateChanged(boolean playWhenReady, int playbackState);
    }

    public interface SourceBuilder {
        void build(ExoPlayerHolder exoPlayerHolder);

        void cancel();
    }

    public ExoPlayerHolder(SourceBuilder builder) {
        this.builder = builder;
        player = new k(4, 1000, 5000);
        ((k) this.player).c_4.add(this);
        this.trackSelector = new j(this.player);
        // Handler() binds to the looper of the constructing thread, so the holder must be created
        // on a thread that has a Looper; the builders use this looper for renderer callbacks.
        this.handler = new Handler();
        this.listeners = new CopyOnWriteArrayList<>();
        this.state = 1;
        this.buildState = 1;
        ((k) this.player).a(2, -1);
    }

    /**
     * Reads the player's per-renderer selection array e, so index must lie within that array.
     */
    public int getSelectedTrack(int index) {
        return ((k) this.player).e[index];
    }

    public void setVideoDisabled(boolean disable) {
        if (disabled == disable) {
            return;
        }
        disabled = disable;
        if (disabled) {
            // The selection is saved before -1 is written, so re-enabling can restore it.
            savedVideoTrack = getSelectedTrack(0);
            ((k) this.player).a(0, -1);
            surface = null;
            // The blocking form hands the null surface to the renderer directly instead of
            // queueing it. Re-enabling does not push a surface again, so surface stays null until
            // it is set and pushed.
            pushSurface(true);
            return;
        }
        ((k) this.player).a(0, savedVideoTrack);
    }

    public final void pushSurface(boolean blocking) {
        // Before prepare there is no renderer to receive the surface, so nothing is sent.
        if (renderer == null) {
            return;
        }
        if (blocking) {
            int messageType = 1;
            ((k) player).b.a(renderer, messageType, surface);
            return;
        }
        int messageType = 1;
        l internal = ((k) player).b;
        internal.r_2++;
        internal.a_5.obtainMessage(9, messageType, 0, Pair.create(renderer, surface)).sendToTarget();
    }

    public void prepare(M[] renderers, c.f.a.a.i.d_2 bandwidthMeter) {
        // Requires at least four entries. Null slots get a c.f.a.a.g_2 placeholder, which covers
        // UriSourceBuilder leaving index 3 null.
        for (int i = 0; i < 4; i++) {
            if (renderers[i] == null) {
                renderers[i] = new c.f.a.a.g_2();
            }
        }
        // Must be set before pushSurface, which returns early while renderer is null.
        renderer = renderers[0];
        M current = renderer;
        if (current instanceof x) {
            c.f.a.a.c_2 counters = ((x) current).h;
        } else {
            if (renderers[1] instanceof x) {
                c.f.a.a.c_2 counters = ((x) renderers[1]).h;
            }
        }
        pushSurface(false);
        k exoPlayer = (k) player;
        Arrays.fill(exoPlayer.d, (Object) null);
        // The renderers reach the player as message 1 on its internal handler, after d is cleared
        // and after the surface message has been queued.
        exoPlayer.b.a_5.obtainMessage(1, renderers).sendToTarget();
        // While buildState is 3, a player state of 1 is reported as 2.
        buildState = 3;
    }

    public void notifyError(Exception e) {
        if (listener != null) {
            ((PlayerErrorLogger) listener).logError("rendererInitError", e);
        }
        Iterator<PlayerListener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onError(e);
        }
        // Resetting to 1 before updateState means a player state of 1 is again reported as 1
        // instead of 2.
        buildState = 1;
        updateState();
    }

    /**
     * Listeners are told only when playWhenReady or the derived state differs from the last
     * report. Example: buildState 3 with player state 1 reports 2 once, and later calls with
     * the same values stay silent.
     */
    public final void updateState() {
        boolean playWhenReady = ((k) player).f;
        int newState = ((k) player).g;
        // A buildState of 2 forces a reported state of 2, whatever the player says.
        if (buildState == 2) {
            newState = 2;
        } else if (buildState == 3 && newState == 1) {
            newState = 2;
        }
        // Example: right after construction playing is false and state is 1, so a call with
        // playWhenReady false, player state 1 and buildState 1 notifies nobody.
        if (playing == playWhenReady) {
            if (state == newState) {
                return;
            }
        }
        Iterator<PlayerListener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onStateChanged(playWhenReady, newState);
        }
        // Stored after notifying, so the next call compares against what listeners last heard.
        playing = playWhenReady;
        state = newState;
    }

    public void a(int playbackState, long duration) {
    }

    /**
     * The player's state changed; listeners hear the derived state.
     */
    public void a(boolean playWhenReady, int playbackState) {
        updateState();
    }

    public void a(Surface surface) {
    }

    public void b() {
    }

    public void a(Object obj) {
        Map map = (Map) obj;
    }

    public void a(List<c.f.a.a.h.b_2> list) {
    }

    public interface ErrorListener {
    }

    public interface StateCallback {
    }
}
