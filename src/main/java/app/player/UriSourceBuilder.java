/*
 * Builds the renderers for a single-uri stream in one synchronous step. build creates one sample
 * source c.f.a.a.e.g_2 from the uri and shares it between the video, audio and text renderers. It
 * passes them to ExoPlayerHolder.prepare with the fourth slot left null, which prepare fills with
 * a placeholder. There is no pending load, so cancel has nothing to stop.
 */
package app.player;

import android.content.Context;
import android.net.Uri;

import c.f.a.a.D;
import c.f.a.a.M;
import c.f.a.a.i.i;
import c.f.a.a.i.k;
import c.f.a.a.i.m;
import c.f.a.a.r;
import c.f.a.a.t;

public class UriSourceBuilder implements ExoPlayerHolder.SourceBuilder {
    public final Context context;
    public final String userAgent;
    public final Uri uri;

    public UriSourceBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void build(ExoPlayerHolder exoPlayerHolder) {
        i allocator = new i(65536);
        // Unlike in AdaptiveSourceBuilder, the meter here gets the holder's handler.
        k bandwidthMeter = new k(exoPlayerHolder.handler, null);
        c.f.a.a.e.g_2 sampleSource = new c.f.a.a.e.g_2(this.uri, new m(this.context, bandwidthMeter, this.userAgent, false), allocator, 16777216);
        D videoRenderer = new D(this.context, sampleSource, t.a, 1, 5000, exoPlayerHolder.handler, exoPlayerHolder, 50);
        r audioRenderer = new r(sampleSource, t.a, true, exoPlayerHolder.handler, exoPlayerHolder, c.f.a.a.a.a_2.a(this.context), 3);
        c.f.a.a.h.i textRenderer = new c.f.a.a.h.i(sampleSource, exoPlayerHolder, exoPlayerHolder.handler.getLooper());
        // Video stays at index 0 because prepare sends the surface to that renderer.
        exoPlayerHolder.prepare(new M[]{videoRenderer, audioRenderer, textRenderer, null}, bandwidthMeter);
    }
}
