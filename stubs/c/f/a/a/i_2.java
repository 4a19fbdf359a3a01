package c.f.a.a;

/**
 * Stand-in for ExoPlayer r1's ExoPlayer interface (not served), under the name app/player uses;
 * b_2 = ExoPlayer.Listener, a(boolean, int) = onPlayerStateChanged(playWhenReady, playbackState).
 */
public interface i_2 {

    interface b_2 {
        /**
         * Empty default here; in ExoPlayer this listener method is abstract.
         */
        default void a(boolean playWhenReady, int playbackState) {
        }
    }
}
