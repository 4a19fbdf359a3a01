package c.f.a.a.f;

import java.util.List;

/**
 * Stand-in for ExoPlayer r1's hls.HlsMasterPlaylist (not served), under the names app/player uses:
 * c = variants.
 */
public class f_2 extends h {

    public final List<?> c;

    public f_2(List<?> variants) {
        c = variants;
    }
}
