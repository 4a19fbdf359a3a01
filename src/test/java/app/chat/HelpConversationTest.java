/*
 * Drives the in-app help's conversation screens end to end against a Desk server started for each
 * test, with DeskClient.baseUrl pointed at it. Most tests open the contact-us screen, file an
 * issue through its form with fileIssue, then act on the ChatComposer thread and check both the
 * desk's recorded state and the thread's ChatMessage list. Background network threads answer on
 * the main looper, so every check goes through waitFor, which sleeps and idles that looper in
 * turn. Static client state (the base URL, the issue store helper, the tracked SDK session) is
 * shared across tests, so startDesk resets it before each one.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import app.chat.errors.ErrorCodes;
import app.chat.net.DeskClient;
import app.report.ErrorReport;
import app.storage.ErrorReportStore;

import com.helpshift.HSConversation;
import com.helpshift.HSRetryService;
import com.helpshift.HSReview;
import com.helpshift.HSService;
import com.velnedex.R;
import com.velnedex.stub.Desk;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The conversation jobs of the in-app help, from their entries, against the desk stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpConversationTest {
    /**
     * Created fresh before each test; tests read what it recorded through desk.conversations.
     */
    private Desk desk;

    @Before
    public void startDesk() throws Exception {
        desk = new Desk();
        // Set before any activity is built, so every request in the test goes to this desk.
        DeskClient.baseUrl = desk.url();
        // Each test is a fresh install: no issue store or SDK session left from the last one.
        app.storage.IssueDatabase.helper = null;
        ActivityTracker.sdk = null;
        ActivityTracker.sessionActive = false;
    }

    @After
    public void stopDesk() {
        desk.stop();
    }

    /**
     * At most 200 rounds of 25 ms each, so the looper clock moves 5000 ms in all, enough for one 3
     * s poll to fire.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The main looper's clock moves with the wait, so the 3 s poll comes round.
        waitFor(condition, 25);
    }

    /** Idles the main looper until the condition holds, its clock moving step ms a round. */
    private static void waitFor(BooleanSupplier condition, long step) throws InterruptedException {
        // The condition is checked before each round, so one that already holds costs no sleep at
        // all.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // The real sleep gives background threads time to finish their requests and post their
            // answers.
            Thread.sleep(25);
            // Runs every main-looper task due once the clock has moved step ms. With a step of 0
            // the clock stands still, so delayed tasks such as a poll never come due.
            ShadowLooper.idleMainLooper(step, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Fails the test if the condition still does not hold after all 200 rounds, about 5 s of
        // real time.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The cast is unchecked, so a wrong fragment type fails as a ClassCastException at the
     * caller's assignment; with no fragment in the holder the result is null.
     */
    private static <T> T fragment(HSConversation activity) {
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.hs__fragment_holder);
    }

    /** Contact us from a FAQ or a search footer: HSConversation with newConversation (and the query). */
    private static HSConversation contactUs(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HSConversation.class)
                .putExtra("newConversation", true).putExtra("showInFullScreen", false);
        if (query != null) {
            intent.putExtra("message", query);
        }
        // setup() runs create, start and resume, so the form fragment already exists when this
        // returns.
        return Robolectric.buildActivity(HSConversation.class, intent).setup().get();
    }

    /** Files an issue through the form and returns the thread shown after it. */
    private ChatComposer fileIssue(HSConversation activity, String description) throws Exception {
        ChatController form = fragment(activity);
        form.nameField.setText("Ann");
        form.emailField.setText("ann@example.com");
        form.descriptionField.setText(description);
        form.submitButton.performClick();
        // Submitting swaps the form for the thread fragment once the desk has answered.
        waitFor(() -> fragment(activity) instanceof ChatComposer);
        ChatComposer thread = fragment(activity);
        // The first message is the description itself.
        waitFor(() -> thread.messages.size() == 1);
        return thread;
    }

    @Test
    public void contactUsFromASearchStartsTheFormWithTheQuery() {
        ChatController form = fragment(contactUs("camera offline"));
        // The query passed as the "message" extra becomes the form's description.
        assertEquals("camera offline", form.descriptionField.getText().toString());
    }

    @Test
    public void newIssueIsFiledWithTheDeskAndShown() throws Exception {
        HSConversation activity = contactUs(null);
        ChatComposer thread = fileIssue(activity, "My camera is offline");
        JSONObject issue = desk.conversations.lastIssue();
        assertEquals("My camera is offline", issue.getString("body"));
        // The desk files the profile under the issue's profile_id, so the name is looked up
        // through that key.
        assertEquals("Ann", desk.conversations.profiles.get(issue.getString("profile_id")).getString("name"));
        assertEquals(issue.getString("id"), thread.issueId);
        assertEquals("My camera is offline", thread.messages.get(0).body);
    }

    @Test
    public void emptyDescriptionIsRefused() {
        HSConversation activity = contactUs(null);
        ChatController form = fragment(activity);
        form.nameField.setText("Ann");
        form.descriptionField.setText("   ");
        form.submitButton.performClick();
        // Checked without waiting: the refusal happens in the click itself, before any request is
        // made.
        assertNotNull(form.descriptionField.getError());
        assertTrue(desk.conversations.profiles.isEmpty());
        assertNull(desk.conversations.lastIssue());
    }

    @Test
    public void textMessageIsSentToTheConversation() throws Exception {
        ChatComposer thread = fileIssue(contactUs(null), "Hub not responding");
        thread.messageInput.setText("It blinks red");
        thread.sendButton.performClick();
        JSONObject issue = desk.conversations.lastIssue();
        // The desk adds to the issue object it returned, so the wait sees its messages grow from 1
        // to 2.
        waitFor(() -> issue.optJSONArray("messages").length() == 2);
        assertEquals("It blinks red", issue.getJSONArray("messages").getJSONObject(1).getString("body"));
        // isSynced turns true only once the desk has answered the send.
        waitFor(() -> thread.messages.size() == 2 && thread.messages.get(1).isSynced);
    }

    @Test
    public void emptyMessageIsRefused() throws Exception {
        ChatComposer thread = fileIssue(contactUs(null), "Hub not responding");
        thread.messageInput.setText("  ");
        thread.sendButton.performClick();
        // Gives any send the click might have started time to reach the desk before the counts are
        // checked.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(1, desk.conversations.lastIssue().getJSONArray("messages").length());
        assertEquals(1, thread.messages.size());
    }

    @Test
    public void agentAttachmentIsDownloaded() throws Exception {
        ChatComposer thread = fileIssue(contactUs(null), "Need the manual");
        desk.conversations.addAgentAttachment(thread.issueId, "manual.txt", "text/plain", "page one".getBytes());
        waitFor(() -> thread.messages.size() == 2);
        assertEquals("admin", thread.messages.get(1).origin);
        thread.list.performItemClick(null, 1, 1);
        File file = new File(thread.getActivity().getFilesDir(), "manual.txt");
        waitFor(file::exists);
        // "page one" is 8 bytes.
        assertEquals(8, file.length());
        // A desk that ignores the range sends the whole file, which replaces a part kept from before.
        file.delete();
        Files.write(new File(file.getPath() + ".part").toPath(), "page".getBytes());
        desk.conversations.ignoresRange = true;
        thread.list.performItemClick(null, 1, 1);
        // Had the 4-byte "page" part been kept and appended to, the file would end at 12 bytes
        // rather than 8.
        waitFor(() -> file.length() == 8);
        assertEquals("page one", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void twoScreenshotsSentTogetherBothReplaceTheirPlaceholders() throws Exception {
        ChatComposer thread = fileIssue(contactUs(null), "Two screens");
        for (String name : new String[] {"a.png", "b.png"}) {
            File picked = new File(thread.getActivity().getCacheDir(), name);
            Files.write(picked.toPath(), name.getBytes());
            // Both are sent at once, with no wait between them, so their uploads overlap.
            thread.sendScreenshot(picked.getPath(), "image/png");
        }
        JSONObject issue = desk.conversations.lastIssue();
        // The description plus the two screenshots.
        waitFor(() -> issue.optJSONArray("messages").length() == 3);
        waitFor(() -> thread.messages.size() == 3
                && thread.messages.stream().noneMatch(m -> m.messageId.startsWith("localRscMessage_")));
    }

    @Test
    public void aScreenshotRefusedAfterAnEarlierOneLandedIsMarkedFailed() throws Exception {
        ChatComposer thread = fileIssue(contactUs(null), "Two screens");
        // The 1-byte file fits under this limit and the 4000-byte file does not, so only the
        // second upload is refused.
        desk.conversations.maxRequestBytes = 2000;
        File small = new File(thread.getActivity().getCacheDir(), "a.png");
        Files.write(small.toPath(), "a".getBytes());
        thread.sendScreenshot(small.getPath(), "image/png");
        // The first upload is on the desk, and its answer queued, before the second, too large, is picked.
        JSONObject issue = desk.conversations.lastIssue();
        // Busy-waits without idling the main looper, so the first upload's answer stays queued;
        // gives up silently after 200 rounds of 25 ms.
        for (int i = 0; i < 200 && issue.optJSONArray("messages").length() < 2; i++) {
            Thread.sleep(25);
        }
        Thread.sleep(500);
        File large = new File(thread.getActivity().getCacheDir(), "b.png");
        Files.write(large.toPath(), new byte[4000]);
        thread.sendScreenshot(large.getPath(), "image/png");
        // The refused message is found by its publishId, which holds the picked file's path, and
        // must carry the retry marker (isVisible).
        waitFor(() -> thread.messages.stream().anyMatch(m -> large.getPath().equals(m.publishId) && m.isVisible));
    }

    @Test
    public void repliesShownInAnOpenConversationAreMarkedRead() throws Exception {
        HSConversation activity = contactUs(null);
        ChatComposer thread = fileIssue(activity, "Read while open");
        JSONObject reply = desk.conversations.addAgentReply(thread.issueId, "Shown at once");
        waitFor(() -> thread.messages.size() == 2);
        // The desk sets seen on the reply once the open thread has marked it read.
        waitFor(() -> reply.optBoolean("seen"));
        // Once the reply is read, the issue list source reports no issues.
        waitFor(() -> new IssueListSource(activity).getIssues().isEmpty());
    }

    @Test
    public void failedSendIsRetriedWhenBackOnline() throws Exception {
        ChatComposer thread = fileIssue(contactUs(null), "Offline test");
        String deskUrl = DeskClient.baseUrl;
        // Nothing on the desk answers at this address, so the send fails.
        DeskClient.baseUrl = "http://127.0.0.1:9";
        thread.messageInput.setText("sent while offline");
        thread.sendButton.performClick();
        // A step of 0 keeps the looper clock still, so no poll runs while the failure is awaited.
        waitFor(() -> thread.messages.size() == 2 && thread.messages.get(1).isVisible, 0);
        // The failed mark is kept in the store, so a poll's reply, which reloads the thread, keeps it.
        ChatComposer.reloadConversation(thread);
        assertTrue(thread.messages.get(1).isVisible);
        DeskClient.baseUrl = deskUrl;
        Context context = RuntimeEnvironment.getApplication();
        // The retry service resends the failed message now that the desk address is back.
        Robolectric.buildService(HSRetryService.class).create().startCommand(0, 1);
        JSONObject issue = desk.conversations.lastIssue();
        waitFor(() -> issue.optJSONArray("messages").length() == 2);
        assertEquals("sent while offline", issue.getJSONArray("messages").getJSONObject(1).getString("body"));
    }

    @Test
    public void resolutionIsConfirmedAndRated() throws Exception {
        ChatComposer thread = fileIssue(contactUs(null), "Door sensor fixed?");
        desk.conversations.requestResolution(thread.issueId);
        // The desk's request for resolution reaches the thread through a poll, which shows the
        // confirmation box.
        waitFor(() -> thread.confirmationBox.getVisibility() == View.VISIBLE);
        thread.getView().findViewById(R.id.hs__helpful_text).performClick();
        // The desk records status 3 once the user confirms through the helpful answer.
        waitFor(() -> desk.conversations.lastIssue().optInt("status") == 3);
        waitFor(() -> thread.csatView != null && thread.csatView.getVisibility() == View.VISIBLE);
        ((RatingBar) thread.csatView.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) thread.csatView.findViewById(R.id.additional_feedback)).setText("quick");
        thread.csatView.findViewById(R.id.submit).performClick();
        // A single rating is expected, carrying the 4 stars set above.
        waitFor(() -> desk.conversations.ratings.size() == 1);
        assertEquals(4, desk.conversations.ratings.get(0).getInt("rating"));
        waitFor(() -> thread.newConversationFooter.getVisibility() == View.VISIBLE);
    }

    @Test
    public void reviewPromptOpensTheStorePage() throws Exception {
        desk.conversations.config.put("rurl", "https://example.com/review");
        HSReview review = Robolectric.buildActivity(HSReview.class).setup().get();
        // The config is stored in prefs once fetched; the review URL's host appearing in it shows
        // the desk's rurl has arrived.
        waitFor(() -> new IssueListSource(review).prefs.getString("config", "").contains("example.com"));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button opens the review URL given in the desk's config.
        assertEquals("https://example.com/review", shadowOf(review).getNextStartedActivity().getDataString());
        assertTrue(new IssueListSource(review).prefs.getBoolean("reviewed", false));
    }

    @Test
    public void errorReportsAndEventsAreSentToTheDesk() throws Exception {
        fileIssue(contactUs(null), "Events please");
        // Waiting for the first event also waits for the SDK session that ActivityTracker.sdk is
        // used through below, which startDesk cleared.
        waitFor(() -> desk.conversations.events.size() == 1);
        ErrorReport report = new ErrorReport();
        report.reportId = "r1";
        report.reportType = ErrorCodes.DEFAULT.reportType;
        report.deviceInfo = new JSONObject().put("os", "test");
        report.hsFunnelInfo = new HashMap<>();
        report.profileInfo = new HashMap<>();
        report.extraInfo = new HashMap<>();
        report.extraInfo.put("thread_info", "main");
        report.extraInfo.put("timestamp", "1");
        // The exception is stored as the object itself, not as text.
        report.extraInfo.put("exception_detail", new RuntimeException("boom"));
        ErrorReportStore.saveReport(report);
        ActivityTracker.sdk.sendErrorReports(ErrorCodes.DEFAULT);
        waitFor(() -> desk.conversations.errorReports.size() == 1);
        // A report the desk has taken is removed from the store.
        waitFor(() -> !ErrorReportStore.hasReports());
    }

    @Test
    public void unreadRepliesPostANotification() throws Exception {
        HSConversation activity = contactUs(null);
        ChatComposer thread = fileIssue(activity, "Notify me");
        // With the thread removed the conversation is no longer open, so the reply is not shown
        // and marked read.
        activity.getSupportFragmentManager().beginTransaction().remove(thread).commitNow();
        desk.conversations.addAgentReply(thread.issueId, "Reply while away");
        // The service's poll finds the unread reply and posts exactly one notification.
        Robolectric.buildService(HSService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).size() == 1);
        // The next poll (the help screens' own) brings the reply into the store that the badge counts.
        ActivityTracker.sdk.refresh();
        waitFor(() -> !new IssueListSource(activity).getIssues().isEmpty());
    }
}
