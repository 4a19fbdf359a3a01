/*
 * Builds the player's renderers for an adaptive stream in two steps. build creates a
 * ManifestLoadCallback, whose constructor sets up a loader for the uri with a parser i, and then
 * starts that loader with the looper of the owner's handler. The loaded result later arrives in
 * the callback's a(Object). There it chooses variants when the result is a c.f.a.a.f.f_2, builds
 * one chunk source and one sample source shared by four renderers, and hands them to
 * ExoPlayerHolder.prepare. cancel only flags the current callback, so a result that arrives
 * afterwards builds nothing.
 */
package app.player;

import android.content.Context;
import android.os.Handler;

import c.f.a.a.D;
import c.f.a.a.M;
import c.f.a.a.f.h;
import c.f.a.a.f.i;
import c.f.a.a.f.o;
import c.f.a.a.i.k;
import c.f.a.a.i.m;
import c.f.a.a.r;
import c.f.a.a.t;
import c.f.a.a.z;

public class AdaptiveSourceBuilder implements ExoPlayerHolder.SourceBuilder {
    public final Context context;
    public ManifestLoadCallback manifestLoader;
    public final String userAgent;
    public final String uri;

    public AdaptiveSourceBuilder(Context context, String userAgent, String uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void build(ExoPlayerHolder exoPlayerHolder) {
        // A new callback is made for each build, so a flag set by an earlier cancel stays on the
        // old callback and does not block this build.
        manifestLoader = new ManifestLoadCallback(context, userAgent, uri, exoPlayerHolder);
        manifestLoader.loader.a(manifestLoader.owner.handler.getLooper(), manifestLoader);
    }

    @Override
    public void cancel() {
        if (manifestLoader != null) {
            // Setting cancelled makes a later a(Object) on this callback return without calling
            // prepare or notifyError; dropping the reference makes a second cancel do nothing.
            manifestLoader.cancelled = true;
            manifestLoader = null;
        }
    }

    /**
     * Keeps the owner and the request details that are needed once the load finishes; cancelled is
     * its only mutable field.
     */
    public static final class ManifestLoadCallback implements c.f.a.a.j.e_2.a_2<h> {
        public final Context context;
        public final c.f.a.a.j.e_2<h> loader;
        public final ExoPlayerHolder owner;
        public final String uri;
        public final String userAgent;
        public boolean cancelled;

        public ManifestLoadCallback(Context context, String userAgent, String uri, ExoPlayerHolder exoPlayerHolder) {
            this.context = context;
            this.userAgent = userAgent;
            this.uri = uri;
            owner = exoPlayerHolder;
            i playlistParser = new i();
            loader = new c.f.a.a.j.e_2<>(uri, new m(context, null, userAgent, false), playlistParser);
        }

        public void a(Object obj) {
            h playlist = (h) obj;
            if (!cancelled) {
                // Stays null unless the result is a c.f.a.a.f.f_2, so any other result reaches the
                // chunk source with no variant selection.
                int[] variantIndices = null;
                Handler handler = owner.handler;
                c.f.a.a.f_2 loadControl = new c.f.a.a.f_2(new c.f.a.a.i.i(65536));
                k bandwidthMeter = new k(null, null);
                if (playlist instanceof c.f.a.a.f.f_2) {
                    c.f.a.a.f.f_2 masterPlaylist = (c.f.a.a.f.f_2) playlist;
                    try {
                        variantIndices = a.b.c.a.e_2.a(context, masterPlaylist.c, null, false);
                        // An empty selection goes through notifyError, which calls onError on each
                        // listener and resets buildState, and no renderers are built.
                        if (variantIndices.length == 0) {
                            owner.notifyError(new IllegalStateException("No variants selected."));
                            return;
                        }
                    } catch (z.b_2 e) {
                        owner.notifyError(e);
                        return;
                    }
                }
                // The same bandwidthMeter object goes to the data source, to the chunk source and
                // later to prepare.
                c.f.a.a.f.d_2 chunkSource = new c.f.a.a.f.d_2(new m(context, bandwidthMeter, userAgent), uri, playlist, bandwidthMeter, variantIndices, 1, 5000, 20000, handler, owner);
                o sampleSource = new o(chunkSource, loadControl, 16777216, handler, owner, 0);
                D videoRenderer = new D(context, sampleSource, t.a, 1, 5000, handler, owner, 50);
                r audioRenderer = new r(sampleSource, t.a, true, owner.handler, owner, c.f.a.a.a.a_2.a(context), 3);
                c.f.a.a.g.d_2 metadataRenderer = new c.f.a.a.g.d_2<>(sampleSource, new c.f.a.a.g.b_2(), owner, handler.getLooper());
                c.f.a.a.h.a.f_2 textRenderer = new c.f.a.a.h.a.f_2(sampleSource, owner, handler.getLooper());
                // Order matters here: prepare treats index 0 as the renderer that receives the
                // surface, so the video renderer must stay first.
                owner.prepare(new M[]{videoRenderer, audioRenderer, textRenderer, metadataRenderer}, bandwidthMeter);
            }
        }
    }
}
