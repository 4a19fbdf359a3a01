package c.f.a.a.i;

/**
 * Stand-in for ExoPlayer r1's upstream.DefaultAllocator (not served), under the name app/player
 * uses.
 */
public class i {

    public i(int individualAllocationSize) {
    }
}
