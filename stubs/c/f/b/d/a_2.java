package c.f.b.d;

/**
 * Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult (firebase-iid, not served),
 * under the name its callers use. They read the token through the implementation {@link Y}.
 */
public interface a_2 {
}
