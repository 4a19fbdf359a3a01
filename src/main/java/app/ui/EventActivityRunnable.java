/*
 * Runnable wrapper that refreshes the given event activity through EventActivity's static refresh
 * method.
 */
package app.ui;

import com.velnedex.EventActivity;

public class EventActivityRunnable implements Runnable {

    public final EventActivity activity;

    public EventActivityRunnable(EventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        EventActivity.refresh(activity);
    }
}
