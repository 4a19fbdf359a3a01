package c.f.a.a.h;

/**
 * Stand-in for ExoPlayer r1's text.Cue (not served), under the name app/player uses.
 */
public class b_2 {
}
