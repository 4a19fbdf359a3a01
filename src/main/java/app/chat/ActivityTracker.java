/*
 * Watches every activity's lifecycle to tell when the app comes back to the foreground, and on
 * each such return runs one startup round on a shared ConversationManager. Everything lives in
 * static fields: the manager and its settings are created once, on the first activity start, and
 * kept for the process. The start and stop counters decide when a session ends. The sessionActive
 * flag makes sure the startup round runs only once per foreground stretch, not once per activity.
 */
package app.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.helpshift.HSRetryService;
import com.helpshift.HSReview;

import org.json.JSONException;

import app.storage.ErrorReportStore;
import app.chat.errors.ErrorCodes;
import app.support.util.CoreUtils;

/**
 * The annotation only silences lint for the API level that the lifecycle callbacks need; it does
 * not check the level at runtime.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The main sdk object that allows actual interaction with the sdk.
     */
    public static ConversationManager sdk;

    /**
     * The local copy of the SDK settings.
     */
    public static IssueListSource settings;

    /**
     * This holds the count of started activities.
     */
    public static int startedCount = 0;

    /**
     * This holds the count of stopped activities.
     */
    public static int stoppedCount = 0;

    public static ActivityTracker instance = null;

    /**
     * This is set to true when at least one activity of the application is in a non stopped state.
     */
    public static boolean sessionActive = false;

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The manager is built lazily on the first start, and settings is taken from it at the
        // same time, so the later code can use both without null checks.
        if (sdk == null) {
            sdk = new ConversationManager(activity.getApplication());
            settings = sdk.issueListSource;
        }
        startedCount++;
        // Only the first start after the session has ended gets here; a second activity starting
        // while another is visible skips the whole block.
        if(!sessionActive) {
            sdk.startSession();
            Context context = activity.getApplicationContext();
            if (sdk.shouldShowReview()) {
                Intent intent = new Intent(context, HSReview.class);
                // The screen is started from the application context rather than an activity, so
                // it needs a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            try {
                sdk.fetchConfig(new ConfigCallback(this), new Handler());
            } catch (JSONException e) {
                DebugLogger.debugWithException("HelpShiftDebug", e.toString(), e);
            }
            if (CoreUtils.isNetworkAvailable(context)) {
                context.startService(new Intent(context, HSRetryService.class));
            }
            sdk.syncPending();
            sdk.refresh();
            // The timestamp is read, compared and written under this tracker's lock, so the check
            // and the update happen as one step.
            synchronized (this) {
                if(ErrorReportStore.hasReports()) {
                    long lastReportedTime = Long.valueOf(settings.prefs.getLong("lastErrorReportedTime", 0L));
                    long currentTime = CoreUtils.toTimestampMillis(settings.getCurrentTimestamp());
                    // report at most once a day
                    if (currentTime - lastReportedTime > 86400000L) {
                        settings.setLastErrorReportTime(currentTime);
                        sdk.sendErrorReports(ErrorCodes.DEFAULT);
                    }
                }
            }
        }
        sessionActive = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
        // Example: A starts (1), B starts (2), A stops (1) gives no match; B stops (2) matches, so
        // the next start opens a new session. The counters are never reset, only compared.
        if (startedCount == stoppedCount) {
            sessionActive = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }
}
