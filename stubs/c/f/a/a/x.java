package c.f.a.a;

/**
 * Stand-in for ExoPlayer r1's MediaCodecTrackRenderer (not served), under the name app/player
 * uses: field h = codecCounters.
 */
public abstract class x extends M {

    public final c_2 h = new c_2();
}
