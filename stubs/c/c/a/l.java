package c.c.a;

import android.util.Log;

/**
 * Stand-in for the crash-reporting service's logger (not served), under the name its callers
 * use: messages and exceptions go to the device log instead of a remote crash report.
 */
public class l {

    private static final String TAG = "CrashLog";

    public static void a(String message) {
        Log.i(TAG, message);
    }

    public static void a(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
