package c.f.a.a.a;

import android.content.Context;

/**
 * Stand-in for ExoPlayer r1's audio.AudioCapabilities (not served), under the names app/player
 * uses: a(Context) = getCapabilities.
 */
public final class a_2 {

    public static a_2 a(Context context) {
        // Ignores the context; ExoPlayer reads the HDMI audio plug broadcast instead.
        return new a_2();
    }
}
