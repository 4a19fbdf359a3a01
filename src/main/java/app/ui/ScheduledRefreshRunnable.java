package app.ui;

import com.velnedex.LocationActivity;

/**
 * The delayed reload of the location screen after a capture request.
 */
public class ScheduledRefreshRunnable implements Runnable {
    public final LocationActivity activity;

    public ScheduledRefreshRunnable(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The delay can outlast the screen, so a finishing activity is not reloaded.
        if (!activity.isFinishing()) {
            activity.refresh();
        }
    }
}
