package c.f.a.a.h;

/**
 * Stand-in for ExoPlayer r1's text.TextRenderer (not served), under the name app/player uses.
 */
public interface h {
}
