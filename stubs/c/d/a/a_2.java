package c.d.a;

import android.util.Log;

/**
 * Stand-in for an unidentified remote logger (not served), under the name its callers use:
 * its messages go to the device log.
 */
public class a_2 {

    public static void a(String message) {
        Log.w("RemoteLog", message);
    }
}
