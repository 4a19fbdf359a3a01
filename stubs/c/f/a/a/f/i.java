package c.f.a.a.f;

import java.util.function.Function;

/**
 * Stand-in for ExoPlayer r1's hls.HlsPlaylistParser (not served), under the name app/player uses.
 * Nothing is downloaded or parsed: every playlist URI gives an empty media playlist.
 */
public class i implements Function<String, h> {

    @Override
    public h apply(String playlistUri) {
        return new h();
    }
}
