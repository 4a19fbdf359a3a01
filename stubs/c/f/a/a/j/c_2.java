package c.f.a.a.j;

/**
 * Stand-in for ExoPlayer r1's util.DebugTextViewHelper.Provider (not served), under the name
 * app/player uses.
 */
public interface c_2 {
}
