package c.f.a.a.j;

/**
 * Stand-in for ExoPlayer r1's util.PlayerControl (not served), under the name app/player uses.
 */
public class j {

    public j(c.f.a.a.i_2 player) {
    }
}
