package app.chat;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import app.chat.errors.ErrorCodes;
import app.chat.net.DeskClient;
import app.report.ErrorReport;
import app.storage.ErrorReportStore;
import app.storage.IssueDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.message.ChatMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK core: session start, config from the desk, the review prompt rule, the retry queue,
 * CSAT and error reports.
 */
public class ConversationManager {
    /**
     * Sent only to this app's own package, see refreshConversation.
     */
    public static final String ACTION_REFRESH = "com.helpshift.conversationRefresh";

    public final Context context;
    public final IssueListSource issueListSource;
    public final PendingRequests apiClient;
    public final SectionStore sectionStore;

    /**
     * The ordinal is what IssueDatabase stores, so reordering these constants changes the meaning
     * of stored states.
     */
    public enum CsatState {
        NONE, CSAT_APPLIED, CSAT_RETRYING
    }

    public ConversationManager(Application application) {
        context = application.getApplicationContext();
        issueListSource = new IssueListSource(context);
        apiClient = new PendingRequests(this);
        sectionStore = new SectionStore(context);
    }

    /**
     * Counts the app launches that the review rule reads.
     */
    public void startSession() {
        // Counts up from 0; shouldShowReview sets it back to 0 when it says yes.
        issueListSource.prefs.edit().putInt("launchCount", issueListSource.prefs.getInt("launchCount", 0) + 1).apply();
    }

    /**
     * True when the desk's config asks for a review prompt ("pr": {"s": true, "i": launches})
     * and the user has not reviewed yet and has launched the app that often since the last prompt.
     */
    public boolean shouldShowReview() {
        try {
            // No stored config reads as "{}", so there is no "pr" and no prompt.
            JSONObject review = issueListSource.getConfig().optJSONObject("pr");
            if (review == null || !review.optBoolean("s") || issueListSource.prefs.getBoolean("reviewed", false)) {
                return false;
            }
            // With "i": 5 the prompt is due on the launch that brings the count to 5. An "i" of 0
            // or a missing one never prompts.
            int interval = review.optInt("i", 0);
            if (interval > 0 && issueListSource.prefs.getInt("launchCount", 0) >= interval) {
                // A true answer uses up the count, so a second call right away returns false. The
                // next prompt needs "i" more launches.
                issueListSource.prefs.edit().putInt("launchCount", 0).apply();
                return true;
            }
        } catch (JSONException e) {
            DebugLogger.debugWithException("HelpShiftDebug", "shouldShowReview", e);
        }
        return false;
    }

    public void fetchConfig(Handler success, Handler failure) throws JSONException {
        // When no config is stored, an empty "since" is sent.
        String since = issueListSource.getConfig().optString("updated_at", "");
        DeskClient.request("GET", Uri.parse("/api/config").buildUpon().appendQueryParameter("since", since)
                .build().toString(), null, success, failure);
    }

    public void syncPending() {
        apiClient.syncPending();
    }

    /**
     * Loads the user's conversations, then lets an open conversation reload.
     */
    public void refresh() {
        try {
            // RefreshHandler2 runs only after the reply is stored. Failures go to a bare handler.
            issueListSource.loadIssues(new RefreshHandler2(this), new Handler(), null);
        } catch (JSONException e) {
            DebugLogger.debugWithException("HelpShiftDebug", "refresh", e);
        }
    }

    /**
     * Drops old synced data and tells an open conversation to reload from the store.
     */
    public void refreshConversation() {
        // The callback runs on a later turn of this thread's looper, not inside this call.
        new Handler(new ConversationTimeHandler(this)).sendEmptyMessage(0);
        // setPackage keeps the broadcast inside the app.
        context.sendBroadcast(new Intent(ACTION_REFRESH).setPackage(context.getPackageName()));
    }

    /**
     * Sends the stored error reports of the given kind; they are deleted once the desk has them.
     */
    public void sendErrorReports(ErrorCodes code) {
        List<ErrorReport> reports = ErrorReportStore.getReportsByType(code.reportType);
        // With no stored reports of this kind, no request is made.
        if (reports.isEmpty()) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            List<String> ids = new ArrayList<>();
            for (ErrorReport report : reports) {
                JSONObject item = new JSONObject();
                item.put("id", report.reportId);
                item.put("type", report.reportType);
                item.put("device_info", report.deviceInfo);
                item.put("funnel", new JSONObject((Map) report.hsFunnelInfo));
                item.put("profile", new JSONObject((Map) report.profileInfo));
                // String.valueOf writes a missing entry as "null", so these three fields are
                // always strings.
                item.put("thread_info", String.valueOf(report.extraInfo.get("thread_info")));
                item.put("timestamp", String.valueOf(report.extraInfo.get("timestamp")));
                item.put("exception", String.valueOf(report.extraInfo.get("exception_detail")));
                array.put(item);
                ids.add(report.reportId);
            }
            JSONObject body = new JSONObject();
            body.put("reports", array);
            // The ids go to ListUpdateCallback, which deletes those reports once the desk has
            // them. After a failure they stay stored and go out with a later call.
            DeskClient.request("POST", "/api/errors", body, new Handler(new ListUpdateCallback(this, ids)), new Handler());
        } catch (JSONException e) {
            DebugLogger.debugWithException("HelpShiftDebug", "sendErrorReports", e);
        }
    }

    /**
     * Sends again the messages written on the device that the desk does not have.
     */
    public void retryFailedMessages() {
        for (ChatMessage message : IssueDatabase.getUnsynced()) {
            // Each message is built on its own, so one that can't be built is skipped and the rest
            // are still sent.
            try {
                JSONObject payload = new JSONObject();
                payload.put("issue_id", message.publishId);
                payload.put("local_id", message.messageId);
                payload.put("body", message.body);
                payload.put("type", message.type);
                sendQueued("message_" + message.messageId, PendingRequests.MESSAGE, payload);
            } catch (JSONException e) {
                DebugLogger.debugWithException("HelpShiftDebug", "retryFailedMessages", e);
            }
        }
    }

    /**
     * Sends one queued request; a retryable failure keeps it queued, anything else drops it.
     */
    public void sendQueued(String name, int requestCode, JSONObject payload) {
        // Only MESSAGE requests are sent; any other code or a null payload is dropped without a
        // send.
        if (payload == null || requestCode != PendingRequests.MESSAGE) {
            return;
        }
        StoreReplyHandler stored = new StoreReplyHandler(issueListSource, StoreReplyHandler.MESSAGE,
                issueListSource.getProfileId(), new Handler());
        // The local id lets the stored reply be matched to the message written on the device.
        stored.localId = payload.optString("local_id");
        // One handler takes both outcomes and decides, with the request name and payload, whether
        // to keep it queued.
        ApiResponseHandler handler = new ApiResponseHandler(this, stored, requestCode, payload, name);
        try {
            JSONObject body = new JSONObject();
            body.put("body", payload.optString("body"));
            body.put("type", payload.optString("type"));
            body.put("profile_id", issueListSource.getProfileId());
            DeskClient.request("POST", "/api/issues/" + Uri.encode(payload.optString("issue_id")) + "/messages",
                    body, handler, handler);
        } catch (JSONException e) {
            DebugLogger.debugWithException("HelpShiftDebug", "sendQueued", e);
        }
    }

    /**
     * Sends the user's rating of a resolved conversation.
     */
    public void sendCsat(String issueId, int rating, String feedback, Handler success, Handler failure) {
        try {
            JSONObject body = new JSONObject();
            body.put("rating", rating);
            // A null or empty feedback goes out as "".
            body.put("feedback", TextUtils.isEmpty(feedback) ? "" : feedback);
            DeskClient.request("POST", "/api/issues/" + Uri.encode(issueId) + "/csat", body,
                    new StatusSuccessHandler(this, success, issueId), new CsatRetryHandler(this, issueId, failure, failure));
        } catch (JSONException e) {
            DebugLogger.debugWithException("HelpShiftDebug", "sendCsat", e);
        }
    }

    public void setCsatState(String issueId, CsatState state) {
        IssueDatabase.setCsatState(issueId, state.ordinal());
    }

    /**
     * A send that failed for want of a connection or a desk error is worth retrying.
     */
    public boolean isRetryableStatus(Integer status) {
        // Null is tested first, so unboxing never sees null. Null or 0 means no reply came; 503 is
        // retried, and 404 is not.
        return status == null || status == 0 || status >= 500;
    }
}
