package app.ui;

import android.util.Log;

import com.velnedex.CarouselDashboardActivity;

/**
 * Receives the push token lookup result; a failure is logged and ignored.
 */
public class PushTokenListener implements c.f.a.b.l.c_2<c.f.b.d.a_2> {

    public PushTokenListener(CarouselDashboardActivity owner) {}

    @Override
    public void a(c.f.a.b.l.g_2<c.f.b.d.a_2> task) {
        // On failure, the result is not read and only the exception is logged.
        if (!task.d()) {
            Log.w("Login", "getInstanceId failed", task.a());
            return;
        }
        c.f.b.d.Y tokenResult = (c.f.b.d.Y) task.b();
        // Get new Instance ID token
        String token = tokenResult.a;
        String message = "onComplete: messaging push token " + token;
    }
}
