package c.f.a.a.f;

/**
 * Stand-in for ExoPlayer r1's hls.HlsPlaylist (not served), under the name app/player uses.
 */
public class h {
}
