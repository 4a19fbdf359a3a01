package c.f.a.a.i;

import android.os.Handler;

/**
 * Stand-in for ExoPlayer r1's upstream.DefaultBandwidthMeter (not served), under the name
 * app/player uses. It measures nothing.
 */
public class k implements d_2 {

    public k(Handler eventHandler, d_2.a_2 eventListener) {
    }
}
