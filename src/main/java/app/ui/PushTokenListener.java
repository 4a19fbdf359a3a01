/*
 * Completion listener for a messaging token request: a failed task is logged as a warning and the
 * method returns, while a successful task's result is cast and its token field read.
 */
package app.ui;

import android.util.Log;

import com.velnedex.CarouselDashboardActivity;

public class PushTokenListener implements com.google.android.gms.tasks.OnCompleteListener<c.f.b.d.a_2> {

    public PushTokenListener(CarouselDashboardActivity owner) {}

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<c.f.b.d.a_2> task) {
        if (!task.isSuccessful()) {
            Log.w("Login", "getInstanceId failed", task.getException());
            return;
        }
        c.f.b.d.Y tokenResult = (c.f.b.d.Y) task.getResult();
        // Get new Instance ID token
        String token = tokenResult.a;
        String message = "onComplete: messaging push token " + token;
    }
}
