package c.f.a.a;

/**
 * Stand-in for ExoPlayer r1's DummyTrackRenderer (not served), under the name app/player uses.
 */
public class g_2 extends M {
}
