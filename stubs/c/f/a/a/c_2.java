package c.f.a.a;

/**
 * Stand-in for ExoPlayer r1's CodecCounters (not served), under the name app/player uses.
 */
public final class c_2 {
}
