package c.f.a.a;

/**
 * Stand-in for ExoPlayer r1's DefaultLoadControl (not served), under the name app/player uses.
 */
public class f_2 {

    public f_2(c.f.a.a.i.i allocator) {
    }
}
