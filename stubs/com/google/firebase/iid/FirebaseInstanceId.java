package com.google.firebase.iid;

import c.f.b.d.Y;
import c.f.b.d.a_2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (firebase-iid, not served),
 * under the names its callers use: a() = getInstance(), b() = getInstanceId(). The token is made
 * locally (no network), once per process, and delivered through a real, already completed Task.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    /**
     * New each process; Firebase keeps the token across restarts until reset.
     */
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId a() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<a_2> b() {
        return Tasks.forResult(new Y(token));
    }
}
