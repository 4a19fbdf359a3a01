package c.f.a.a.d;

/**
 * Stand-in for ExoPlayer r1's drm.StreamingDrmSessionManager.EventListener (not served), under the
 * name app/player uses.
 */
public interface b_2 {
}
