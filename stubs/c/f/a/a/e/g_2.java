package c.f.a.a.e;

import android.net.Uri;

/**
 * Stand-in for ExoPlayer r1's extractor.ExtractorSampleSource (not served), under the name
 * app/player uses. It takes the media URI and reads nothing.
 */
public class g_2 {

    public g_2(Uri uri, c.f.a.a.i.m dataSource, c.f.a.a.i.i allocator, int requestedBufferSize) {
    }
}
