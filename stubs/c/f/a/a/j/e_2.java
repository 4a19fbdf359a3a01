package c.f.a.a.j;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Function;

/**
 * Stand-in for ExoPlayer r1's util.ManifestFetcher (not served), under the names app/player uses:
 * a(Looper, callback) = singleLoad; a_2 = ManifestCallback, whose a(Object) = onSingleManifest
 * (declared in the erased form the callers implement). Nothing is downloaded: the URI goes to
 * the parser, and its result is handed to the callback on the given looper.
 */
public class e_2<T> {

    public interface a_2<T> {
        void a(Object manifest);
    }

    private final String uri;
    private final Function<String, ? extends T> parser;

    public e_2(String uri, c.f.a.a.i.m dataSource, Function<String, ? extends T> parser) {
        this.uri = uri;
        this.parser = parser;
    }

    public void a(Looper callbackLooper, a_2<T> callback) {
        // This never fails; ExoPlayer's may call onSingleManifestError instead.
        new Handler(callbackLooper).post(() -> callback.a(parser.apply(uri)));
    }
}
