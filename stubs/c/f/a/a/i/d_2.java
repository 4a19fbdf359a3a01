package c.f.a.a.i;

/**
 * Stand-in for ExoPlayer r1's upstream.BandwidthMeter (not served), under the names app/player
 * uses; a_2 = its EventListener.
 */
public interface d_2 {

    interface a_2 {
    }
}
