package c.f.a.a.c;

/**
 * Stand-in for ExoPlayer r1's dash.DashChunkSource.EventListener (not served), under the name
 * app/player uses.
 */
public interface a_2 {
}
