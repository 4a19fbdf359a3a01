package c.f.a.a;

/**
 * Stand-in for ExoPlayer r1's MediaCodecSelector (not served), under the name app/player uses:
 * a = DEFAULT.
 */
public class t {

    public static final t a = new t();
}
