package c.f.a.a.i;

import android.content.Context;

/**
 * Stand-in for ExoPlayer r1's upstream.DefaultUriDataSource (not served), under the name
 * app/player uses. It opens nothing.
 */
public class m {

    public m(Context context, d_2 listener, String userAgent) {
    }

    public m(Context context, d_2 listener, String userAgent, boolean allowCrossProtocolRedirects) {
    }
}
