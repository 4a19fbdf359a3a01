package c.f.a.a;

/**
 * Stand-in for ExoPlayer r1's com.google.android.exoplayer.TrackRenderer (not served), under the
 * name app/player uses. Renderers here decode and render nothing.
 */
public abstract class M {
}
