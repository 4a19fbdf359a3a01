/*
 * Shows a centered short toast for a numeric error status, limited so that the same status repeats
 * only after its own minimum gap. The last-shown time for each status is kept in a static map
 * shared by all calls, and any progress dialog passed in is dismissed first.
 */
package app.reminder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.Toast;

import app.chat.ResourceIds;

import java.util.HashMap;

public final class ToastHelper {
    /**
     * Maps each status to the currentTimeMillis value of its last shown toast; it is written only
     * when a toast actually shows, so suppressed calls do not extend the wait.
     */
    public static HashMap<Integer, Long> lastShownTimes = new HashMap<Integer, Long>();
    // Minimum interval in ms between two toasts for the same status
    public static HashMap<Integer, Long> displayDurations = new HashMap<Integer, Long>();
    static
    {
        // Status 0 is limited hardest, to at most one toast per 90 seconds; statuses with no entry
        // here, such as 3, 4 and 5, get the default gap.
        displayDurations.put(0, 90000L);
        displayDurations.put(404, 1000L);
        displayDurations.put(1, 5000L);
        displayDurations.put(2, 6000L);
    }

    /**
     * Hold values from the most recent call and are overwritten each time.
     */
    public static Long lastToastTime;
    public static Long toastInterval;

    public static void showErrorToast(int status, ProgressDialog progressDialog, Context context) {
        if (progressDialog != null) {
            // Dismissed even when the toast is then suppressed.
            progressDialog.dismiss();
        }
        String message;
        if (status == 0) {
            message = context.getResources().getString(ResourceIds.serverErrorMessage);
        } else if (status == 404) {
            message = context.getResources().getString(ResourceIds.noConnectionMessage);
        } else if (status == 2) {
            message = context.getResources().getString(ResourceIds.refreshErrorMessage);
        } else if(status == 3) {
            message = context.getResources().getString(ResourceIds.startConversationErrorMessage);
        } else if(status == 4) {
            message = context.getResources().getString(ResourceIds.sendingFeedbackErrorMessage);
        } else if(status == 5) {
            message = context.getResources().getString(ResourceIds.sendFeedbackMessageErrorMessage);
        } else {
            // Statuses 1 and -1, and any status not listed above, end up here.
            message = context.getResources().getString(ResourceIds.networkErrorMessage);
        }

        lastToastTime = lastShownTimes.get(status);
        toastInterval = displayDurations.containsKey(status) ? displayDurations.get(status) : 1000L; // 1s default interval

        // Status -1 is never shown; others only once their interval has passed
        if (status != -1 && (lastToastTime == null || System.currentTimeMillis() - lastToastTime > toastInterval)) {
            // If status 404 was last shown at t=10000, a call at t=10800 gives 800, which is not
            // above 1000, so nothing shows; at t=11001 the gap is 1001 and the toast shows.
            final Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            lastShownTimes.put(status, System.currentTimeMillis());
        }
    }
}
