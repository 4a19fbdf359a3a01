package c.f.a.a;

/**
 * Stand-in for ExoPlayer r1's MediaCodecUtil (not served), under the name app/player uses:
 * b_2 = DecoderQueryException.
 */
public final class z {

    public static class b_2 extends Exception {
    }
}
