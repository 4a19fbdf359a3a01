package c.f.a.a.g;

/**
 * Stand-in for ExoPlayer r1's metadata.Id3Parser (not served), under the name app/player uses.
 */
public class b_2 {
}
