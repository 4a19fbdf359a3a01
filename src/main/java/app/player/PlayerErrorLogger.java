package app.player;

import android.util.Log;

/**
 * Logs the player's internal errors (renderer set-up, decoding, loading) with their kind.
 */
public class PlayerErrorLogger implements ExoPlayerHolder.ErrorListener {

    public void logError(String kind, Exception e) {
        // kind names the failing stage, and the exception is logged with its stack trace.
        Log.e("Player", "Internal error: " + kind, e);
        c.c.a.l.a(e);
    }
}
