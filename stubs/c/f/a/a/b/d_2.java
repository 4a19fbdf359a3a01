package c.f.a.a.b;

/**
 * Stand-in for ExoPlayer r1's chunk.ChunkSampleSource.EventListener (not served), under the name
 * app/player uses.
 */
public interface d_2 {
}
