/*
 * Shows one conversation thread and keeps its views in step with the stored issue. onResume
 * registers a receiver for connectivity, refresh and failed-request broadcasts, reloads the thread
 * from IssueDatabase, marks it read and starts the poller, and onPause undoes each of these before
 * starting the background service. Sending adds a local message to both the store and the list
 * before posting it. Success and failure handlers address that message by its list position.
 * reloadConversation rebuilds the list from the store, so a position taken before a reload may
 * name another row afterwards.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Toast;

import app.chat.db.ConversationMessage;
import app.chat.net.DeskClient;
import app.storage.IssueDatabase;
import app.support.util.CoreUtils;

import c.g.g.Issue;
import c.g.g.IssueMessage;

import com.helpshift.HSConversation;
import com.helpshift.HSService;
import com.velnedex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import model.message.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The thread of one conversation: the messages, the composer, the resolution question and the
 * rating form. The desk is polled every 3 s while it is shown.
 */
public class ChatComposer extends Fragment {
    /**
     * Read from the fragment arguments in onCreateView, and used in every store lookup and desk
     * path below.
     */
    public String issueId;
    public AppSettings settings;
    /**
     * Cleared and refilled by reloadConversation. It is the adapter's data, and handler positions
     * index into it.
     */
    public List<ChatMessage> messages = new ArrayList<>();
    public ChatMessageAdapter adapter;
    public ListView list;
    public EditText messageInput;
    public ImageButton sendButton;
    public ProgressBar progress;
    public View confirmationBox;
    public View newConversationFooter;
    public View composerBox;
    /**
     * Holds the ViewStub until showCsat inflates it, then the inflated form. The instanceof
     * ViewStub checks tell the two apart.
     */
    public View csatView;
    public boolean textChanged;
    public boolean loading;
    public boolean sending;
    public NetworkReceiver receiver;
    public ConversationPoller poller;
    /**
     * The latest agent screenshot request in the thread, or null when there is none. It is
     * recomputed on each reload.
     */
    public ChatMessage requestedScreenshot;

    public static ChatComposer newInstance(String issueId, Bundle extras) {
        ChatComposer composer = new ChatComposer();
        // The extras are copied into a new Bundle, so the caller's Bundle is left unchanged. The
        // issueId put afterwards overrides any issueId key already in the extras.
        Bundle args = extras == null ? new Bundle() : new Bundle(extras);
        args.putString("issueId", issueId);
        composer.setArguments(args);
        return composer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hs__messages_fragment, container, false);
        issueId = getArguments().getString("issueId");
        settings = new AppSettings(getActivity());
        list = (ListView) view.findViewById(ViewIds.messagesList);
        messageInput = (EditText) view.findViewById(ViewIds.messageText);
        sendButton = (ImageButton) view.findViewById(ViewIds.sendMessageBtn);
        progress = (ProgressBar) view.findViewById(ViewIds.actionbarCompatItemRefreshProgress);
        confirmationBox = view.findViewById(ViewIds.confirmation);
        newConversationFooter = view.findViewById(ViewIds.newConversationFooter);
        composerBox = view.findViewById(ViewIds.relativeLayout1);
        adapter = new ChatMessageAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new MessageClickListener(this));
        sendButton.setOnClickListener(new SendTextClickListener(this));
        messageInput.addTextChangedListener(new SendButtonTextWatcher(this, sendButton));
        messageInput.setOnEditorActionListener(new EnterKeyListener(this, sendButton));
        // The send button starts disabled. The text watcher and the editor-action listener above
        // are both handed this button.
        sendButton.setEnabled(false);
        view.findViewById(ViewIds.attachScreenshot).setOnClickListener(new ScreenshotClickListener(this));
        view.findViewById(ViewIds.newConversationBtn).setOnClickListener(new ConversationClickListener(this));
        view.findViewById(ViewIds.reportIssue).setOnClickListener(new ReportIssueClickListener(this));
        view.findViewById(ViewIds.helpfulText).setOnClickListener(new ConfirmationClickListener(this, true));
        view.findViewById(ViewIds.unhelpfulText).setOnClickListener(new ConfirmationClickListener(this, false));
        // Kept as the stub for now. It is only inflated when a rating form must be shown.
        csatView = view.findViewById(ViewIds.csatViewStub);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag stays true only while the thread is resumed, and onPause writes false again.
        settings.storage.prefs.edit().putBoolean("isConversationShowing", true).apply();
        receiver = new NetworkReceiver(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(ConversationManager.ACTION_REFRESH);
        filter.addAction("com.helpshift.failedMessageRequest");
        // From Android 13 a receiver can be registered with an export flag. RECEIVER_NOT_EXPORTED
        // keeps out broadcasts sent by other apps.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
        // The stored thread is shown before the first poll. The thread is then marked read,
        // because it is now visible.
        reloadConversation(this);
        markRead();
        // A new poller is made on each resume. onPause removes this same instance, so the poller
        // field must not be replaced in between.
        poller = new ConversationPoller(this);
        poller.handler.post(poller);
    }

    @Override
    public void onPause() {
        super.onPause();
        settings.storage.prefs.edit().putBoolean("isConversationShowing", false).apply();
        // Unregistering needs the receiver instance that onResume registered. A pause without an
        // earlier resume would have none.
        getActivity().unregisterReceiver(receiver);
        poller.handler.removeCallbacks(poller);
        getActivity().startService(new Intent(getActivity(), HSService.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and empty results are ignored. The request code is
        // the one ChatController defines, so both screens share it.
        if (requestCode != ChatController.PICK_SCREENSHOT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Only image results whose file path can be resolved are uploaded. The content resolver
        // may return a null type, and sendScreenshot then uses image/png.
        if (CoreUtils.isImageIntent(getActivity(), data)) {
            String path = CoreUtils.getPathFromUri(getActivity(), data);
            if (path != null) {
                sendScreenshot(path, getActivity().getContentResolver().getType(data.getData()));
            }
        }
    }

    /**
     * Uploads a picked screenshot, in answer to the agent's latest request when there is one.
     */
    public void sendScreenshot(String path, String mime) {
        c.g.m.LocalMessage local = CoreUtils.createLocalScreenshotMessage(issueId, path, true);
        // The placeholder keeps the picked file, which AttachmentSentHandler caches as the thumbnail.
        ConversationMessage.setPublishId(local.messageId, path);
        // The reload puts the new placeholder into messages, so that indexOf can find its
        // position. If it is not found, the handlers get -1.
        reloadConversation(this);
        int position = indexOf(local.messageId);
        // When the agent asked for a screenshot, the upload refers to that request, and otherwise
        // to the local placeholder. It is sent with an empty body and type sc.
        new AttachmentClient(requestedScreenshot == null ? local : requestedScreenshot).sendAttachment(
                new AttachmentSentHandler(this, position), new SendFailureHandler(this, position),
                settings.session.getProfileId(), issueId, "", "sc", path, mime == null ? "image/png" : mime);
    }

    /**
     * A linear scan by messageId that returns the first match, or -1 when none matches.
     */
    public int indexOf(String messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).messageId.equals(messageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tells the desk (and the store) that the user has seen the agent's messages.
     */
    public void markRead() {
        // The store is updated first. The desk POST carries an empty JSON object, and two bare
        // Handlers ignore its reply either way.
        IssueDatabase.markRead(issueId);
        DeskClient.request("POST", "/api/issues/" + Uri.encode(issueId) + "/read", new JSONObject(), new Handler(), new Handler());
    }

    /**
     * Downloads the attachment of an agent's message into the app's files.
     */
    public void download(ChatMessage message) {
        try {
            // Only the first entry of the meta attachments array is downloaded. Missing meta
            // fields throw JSONException, which is logged, and nothing is downloaded.
            JSONObject attachment = new JSONObject(message.meta).getJSONArray("attachments").getJSONObject(0);
            String url = attachment.getString("url");
            // Relative URLs are resolved against the desk. For example, /files/a.png becomes
            // DeskClient.baseUrl followed by /files/a.png, while absolute URLs are kept as given.
            if (url.startsWith("/")) {
                url = DeskClient.baseUrl + url;
            }
            // The file lands in the app's private files directory under the attachment's
            // file_name, or under the message id when there is none. optLong gives 0 when size is
            // absent.
            File target = new File(getActivity().getFilesDir(), attachment.optString("file_name", message.messageId));
            DownloadSession session = new DownloadSession(new java.net.URL(url), target, attachment.optLong("size"),
                    new AttachmentDownloadHandler(this, message.messageId));
            session.start();
        } catch (JSONException | java.net.MalformedURLException e) {
            DebugLogger.debugWithException("HelpShiftDebug", "download", e);
        }
    }

    public static List<ChatMessage> getMessages(ChatComposer c) {
        return c.messages;
    }

    public static BaseAdapter getListAdapter(ChatComposer c) {
        return c.adapter;
    }

    public static Activity getContext(ChatComposer c) {
        return c.getActivity();
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public static Context getThemedContext(ChatComposer c) {
        return c.getActivity();
    }

    public static Bundle getArguments(ChatComposer c) {
        return c.getArguments();
    }

    public static String getConversationId(ChatComposer c) {
        return c.issueId;
    }

    /**
     * Reads the issue from the store on each call, so it reflects the last saved state.
     */
    public static Issue getConversation(ChatComposer c) {
        return IssueDatabase.getIssue(c.issueId);
    }

    /**
     * Returns a new ConversationAnalytics on each call.
     */
    public static ConversationAnalytics getAnalytics(ChatComposer c) {
        return new ConversationAnalytics();
    }

    /**
     * The settings' storage, exposed under its IssueListSource type.
     */
    public static IssueListSource getConversationInfo(ChatComposer c) {
        return c.settings.storage;
    }

    public static AppSettings getConversationManager(ChatComposer c) {
        return c.settings;
    }

    public static EditText getMessageInput(ChatComposer c) {
        return c.messageInput;
    }

    /**
     * Returns the same EditText as getMessageInput.
     */
    public static EditText getMessageText(ChatComposer c) {
        return c.messageInput;
    }

    /** The handler told when the message about to be added at the end is on the desk. */
    public static Handler getSuccessHandler(ChatComposer c) {
        // The index is the list size at the time of the call. It matches the new message only if
        // sendMessage appends right after. For example, with 4 messages shown the handler gets 4,
        // the slot the new message takes.
        return new ResolvedHandler(c, c.messages.size());
    }

    public static Handler getFailureHandler(ChatComposer c) {
        // This uses the same position rule as getSuccessHandler, so it must also be created just
        // before the message is appended.
        return new SendFailureHandler(c, c.messages.size());
    }

    /**
     * Adds the message to the thread as not yet synced and posts it to the desk. A reply of 413
     * makes ReplyHandler post it again without custom_meta.
     */
    public static void sendMessage(ChatComposer c, Handler success, Handler failure, String issueId, String body,
            String type, String refers) {
        // A random UUID after the fixed prefix gives each send its own row id. The same id goes to
        // the store, to the list row and to the reply handler.
        String localId = "localMessage_" + UUID.randomUUID().toString();
        List<IssueMessage> local = new ArrayList<>();
        // One timestamp is formatted once and shared by the stored row and the list row, so the
        // two agree.
        String created = app.reminder.DateFormats.createdAt.format(new java.util.Date());
        local.add(new IssueMessage(issueId, localId, body, "mobile", type, created, "{}", "{}", "", true, false, true));
        IssueDatabase.saveMessages(local);
        ConversationMessage.setSynced(localId, false);
        ChatMessage message = new ChatMessage(localId, type, "mobile", body, created);
        // The message is appended to the list as well as saved, so it shows without a reload. The
        // handler positions taken just before this rely on the append.
        c.messages.add(message);
        c.adapter.notifyDataSetChanged();
        try {
            JSONObject json = new JSONObject();
            json.put("profile_id", c.settings.session.getProfileId());
            json.put("body", body);
            json.put("type", type);
            json.put("refers", refers);
            // The stored custom metadata is a JSON string, added only when it is not empty. If it
            // cannot be parsed, execution jumps to the catch, and the message stays in the store
            // and the list without being posted.
            String customMeta = c.settings.storage.prefs.getString("customMetaData", "");
            if (!TextUtils.isEmpty(customMeta)) {
                json.put("custom_meta", new JSONObject(customMeta));
            }
            // The issue id is URI-encoded so that reserved characters cannot change the path.
            String url = "/api/issues/" + Uri.encode(issueId) + "/messages";
            StoreReplyHandler stored = new StoreReplyHandler(c.settings.storage, StoreReplyHandler.MESSAGE,
                    c.settings.session.getProfileId(), success);
            // localId is set after construction, before the handler is passed to postMessage.
            stored.localId = localId;
            // ReplyHandler gets the JSON body, the URL and the stored-reply handler, which are the
            // pieces it needs to post the message a second time.
            c.settings.client.postMessage(stored, new ReplyHandler(c.settings, json, stored, failure, url, null),
                    url, null, json.toString());
        } catch (JSONException e) {
            DebugLogger.debugWithException("HelpShiftDebug", "sendMessage", e);
        }
    }

    /**
     * The result message itself is not read. Any outcome just reloads the thread from the store.
     */
    public static void onMessageResult(ChatComposer c, Message msg) {
        reloadConversation(c);
    }

    public static void onMessageSent(ChatComposer c) {
        // Scrolls to the last row, which holds the message just added.
        c.list.setSelection(c.messages.size() - 1);
    }

    public static void openUrl(ChatComposer c, String url) {
        c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Reloads the shown thread; the replies it now shows have been read. */
    public static void refresh(ChatComposer c) {
        // The reload comes first. The read POST is only sent while unread messages are counted,
        // not on every refresh.
        reloadConversation(c);
        if (IssueDatabase.countUnread(c.issueId) > 0) {
            c.markRead();
        }
    }

    /**
     * Reads the thread back from the store and shows what the issue's state asks for: the
     * composer while it is open, the resolution question, the rating form, or the new-conversation
     * footer once it is closed.
     */
    public static void reloadConversation(ChatComposer c) {
        // Broadcasts and handlers can arrive after the fragment has left its activity. Its views
        // and the store lookups are then skipped.
        if (!c.isAdded()) {
            return;
        }
        c.messages.clear();
        c.messages.addAll(IssueDatabase.getChatMessages(c.issueId));
        // The loop does not stop at the first match, so the last agent request in thread order
        // wins. Local placeholders with the localRscMessage_ prefix are excluded.
        c.requestedScreenshot = null;
        for (ChatMessage message : c.messages) {
            if ("rsc".equals(message.type) && "admin".equals(message.origin) && !message.messageId.startsWith("localRscMessage_")) {
                c.requestedScreenshot = message;
            }
        }
        c.adapter.notifyDataSetChanged();
        Issue issue = IssueDatabase.getIssue(c.issueId);
        // Status 2 shows the resolution question and hides the composer. Status 3 hides the
        // composer and shows the rating form until csatShown is true, then the footer. For
        // example, status 3 with csatShown null gives rated false, so the form shows and the
        // footer stays hidden. Any other status shows the composer only.
        c.confirmationBox.setVisibility(issue.status == 2 ? View.VISIBLE : View.GONE);
        c.composerBox.setVisibility(issue.status == 2 || issue.status == 3 ? View.GONE : View.VISIBLE);
        // Boolean.TRUE.equals treats a null csatShown as not rated.
        boolean rated = Boolean.TRUE.equals(issue.csatShown);
        if (issue.status == 3 && !rated) {
            showCsat(c);
        } else if (c.csatView != null && !(c.csatView instanceof ViewStub)) {
            c.csatView.setVisibility(View.GONE);
        }
        c.newConversationFooter.setVisibility(issue.status == 3 && rated ? View.VISIBLE : View.GONE);
    }

    public static void showCsat(ChatComposer c) {
        if (c.csatView instanceof ViewStub) {
            // ViewStub.inflate replaces the stub in the layout and returns the new view. After
            // that, csatView points to the new view, and the submit listener is attached once.
            c.csatView = ((ViewStub) c.csatView).inflate();
            c.csatView.findViewById(ViewIds.submit).setOnClickListener(new SubmitClickListener(c));
        }
        c.csatView.setVisibility(View.VISIBLE);
    }

    public static void resetState(ChatComposer c) {
        c.textChanged = false;
        // Clears the text-changed flag and the empty-message error on the input.
        c.messageInput.setError(null);
    }

    public static void setLoading(ChatComposer c, boolean loading) {
        c.loading = loading;
    }

    public static void setSending(ChatComposer c, boolean sending) {
        c.sending = sending;
    }

    public static void setTextChanged(ChatComposer c, boolean changed) {
        c.textChanged = changed;
    }

    public static void showEmptyMessageError(ChatComposer c, EditText input) {
        input.setError(c.getString(R.string.hs__conversation_detail_error));
    }

    public static void showProgress(ChatComposer c) {
        // Reads the loading flag rather than taking an argument, so setLoading must run first, as
        // finish does.
        c.progress.setVisibility(c.loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the rating and comment of the rating form.
     */
    public static void submit(ChatComposer c) {
        RatingBar ratingBar = (RatingBar) c.csatView.findViewById(ViewIds.ratingBar);
        EditText feedback = (EditText) c.csatView.findViewById(ViewIds.additionalFeedback);
        // The rating is rounded half up, so 3.5 becomes 4 and 0.4 becomes 0. A result of 0 is
        // refused with a toast, and nothing is sent.
        int rating = Math.round(ratingBar.getRating());
        if (rating == 0) {
            Toast.makeText(c.getActivity(), R.string.hs__csat_rating_required, Toast.LENGTH_SHORT).show();
            return;
        }
        // Success and failure each get their own CsatDoneHandler, so both outcomes end the same
        // way.
        ActivityTracker.sdk.sendCsat(c.issueId, rating, feedback.getText().toString().trim(),
                new CsatDoneHandler(c), new CsatDoneHandler(c));
    }

    /**
     * Files the text typed after a closed conversation as a new one, and ends the loading state.
     */
    public static void finish(ChatComposer c) {
        String text = c.messageInput.getText().toString().trim();
        // The loading state ends, and the progress bar hides, whether or not a new conversation
        // follows.
        setLoading(c, false);
        showProgress(c);
        // Blank text starts nothing. Otherwise the text goes out as the message extra, the same
        // key ChatController reads from its arguments as the draft.
        if (text.length() > 0) {
            Intent intent = new Intent(c.getActivity(), HSConversation.class);
            intent.putExtra("newConversation", true);
            intent.putExtra("message", text);
            c.startActivity(intent);
        }
    }
}
