package c.f.b.d;

/**
 * Stand-in for Firebase's implementation of InstanceIdResult (firebase-iid, not served), under the
 * name its callers use: field a = the token (getToken()).
 */
public class Y implements a_2 {

    public final String a;

    public Y(String token) {
        a = token;
    }
}
