package c.f.a.a.g;

import android.os.Looper;

/**
 * Stand-in for ExoPlayer r1's metadata.MetadataTrackRenderer (not served), under the names
 * app/player uses; a_2 = MetadataTrackRenderer.MetadataRenderer. It renders nothing.
 */
public class d_2<T> extends c.f.a.a.M {

    public interface a_2<T> {
    }

    public d_2(Object source, b_2 metadataParser, a_2<T> metadataRenderer, Looper looper) {
    }
}
