/*
 * Dialog button handler that closes the event activity whichever button was pressed, since which
 * is not read.
 */
package app.ui;

import android.content.DialogInterface;

import com.velnedex.EventActivity;

public class EventDismissListener implements DialogInterface.OnClickListener {
    public final EventActivity activity;

    public EventDismissListener(EventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
