/*
 * Collects a new issue from a form and starts filing it. onCreateView fills name and email from
 * the session and the description from the profile's saved draft, or from a non-empty message
 * argument, and onPause saves the description back as that draft. onActionClicked checks the form,
 * turns on the loading state and sets the created and failed handlers on settings before
 * registerProfile runs. Later steps can then reach those handlers through settings. The static
 * accessors give those steps the form's values and fields. showIssue ends the flow by marking the
 * issue active and switching the host to its thread.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.support.util.CoreUtils;

import com.helpshift.HSConversation;
import com.velnedex.R;

import model.message.ChatMessage;

/**
 * The new-issue form: name, email, description and an optional screenshot. Filing goes profile
 * (CreateConversationHandler) → check (ConversationPollHandler) → issue (MessageResponseHandler)
 * → screenshot upload (AttachmentUrlHandler), and then the conversation is shown.
 */
public class ChatController extends Fragment {
    /**
     * This request code is also checked by ChatComposer when a screenshot is picked in a thread.
     */
    public static final int PICK_SCREENSHOT = 1;

    /** The name given in the form, filed as the issue's author name. */
    public String pendingTitle;
    /**
     * Empty until setCurrentId stores the filed issue's id. It is cleared again on each submit.
     */
    public String issueId = "";
    /**
     * Null when no screenshot is attached, or after the preview is hidden with showView.
     */
    public String screenshotPath;
    public String screenshotType;
    /**
     * Becomes the refers message of the AttachmentClient that getApiClient builds.
     */
    public ChatMessage pendingMessage;
    public AppSettings settings;
    public EditText nameField;
    public EditText emailField;
    public EditText descriptionField;
    public View screenshotPreview;
    public ImageView screenshotView;
    public Button attachButton;
    public Button submitButton;
    public ProgressBar progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hs__new_conversation_fragment, container, false);
        settings = new AppSettings(getActivity());
        nameField = (EditText) view.findViewById(ViewIds.username);
        emailField = (EditText) view.findViewById(ViewIds.email);
        descriptionField = (EditText) view.findViewById(ViewIds.conversationDetail);
        screenshotPreview = view.findViewById(ViewIds.screenshotPreview);
        screenshotView = (ImageView) view.findViewById(ViewIds.screenshot);
        attachButton = (Button) view.findViewById(ViewIds.attachScreenshot);
        submitButton = (Button) view.findViewById(ViewIds.newConversationBtn);
        progress = (ProgressBar) view.findViewById(ViewIds.actionbarCompatItemRefreshProgress);
        nameField.setText(settings.session.getUserName());
        emailField.setText(settings.session.getUserEmail());
        String draft = settings.storage.getConversationDraft(settings.session.getProfileId());
        Bundle args = getArguments();
        // A non-empty message argument replaces the saved draft.
        if (args != null && !TextUtils.isEmpty(args.getString("message"))) {
            draft = args.getString("message");
        }
        descriptionField.setText(draft);
        submitButton.setOnClickListener(new ActionClickListener(this));
        attachButton.setOnClickListener(new ScreenshotClickListener(this));
        view.findViewById(ViewIds.change).setOnClickListener(new ToolbarClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        new FlushHandler(this).sendEmptyMessage(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view may never have been created. Without the check, the draft save would fail on a
        // null field.
        if (descriptionField != null) {
            settings.storage.setConversationDraft(descriptionField.getText().toString(), settings.session.getProfileId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and empty results.
        if (requestCode != PICK_SCREENSHOT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (CoreUtils.isImageIntent(getActivity(), data)) {
            String path = CoreUtils.getPathFromUri(getActivity(), data);
            if (path != null) {
                screenshotPath = path;
                // The type may be null. getAttachment then falls back to image/png.
                screenshotType = getActivity().getContentResolver().getType(data.getData());
                screenshotView.setImageBitmap(CoreUtils.decodeSampledBitmap(path, 250));
                // State 1 shows the preview and hides the attach button.
                showView(this, screenshotPreview, 1);
            }
        }
    }

    /**
     * Files the issue from the form; an empty description is refused.
     */
    public static void onActionClicked(ChatController c) {
        // The description is checked before the name, so when both are empty only the description
        // shows an error. Email is not checked here.
        String description = c.descriptionField.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            c.descriptionField.setError(c.getString(R.string.hs__conversation_detail_error));
            return;
        }
        String name = c.nameField.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            c.nameField.setError(c.getString(R.string.hs__username_blank_error));
            return;
        }
        c.pendingTitle = name;
        // Clears any id from an earlier attempt, so a retry cannot reuse it.
        c.issueId = "";
        setLoading(c, true);
        // Both handlers are stored on settings before registerProfile runs, because later steps of
        // the chain read them from there. The failure path gets separate StatusHandler2 instances.
        c.settings.createdHandler = new MessageResponseHandler(c);
        c.settings.failedHandler = new StatusHandler2(c);
        c.settings.registerProfile(name, getUserEmail(c), new CreateConversationHandler(c), new StatusHandler2(c));
    }

    public static void finishIssueCreation(ChatController c) {
        setLoading(c, false);
    }

    public static AttachmentClient getApiClient(ChatController c) {
        // A new client is made on each call with the current pendingMessage, so setPendingMessage
        // must run before this.
        return new AttachmentClient(c.pendingMessage);
    }

    public static Attachment getAttachment(ChatController c) {
        // Falls back to image/png when the content resolver returned no type, as ChatComposer
        // does.
        return new Attachment(c.screenshotPath, c.screenshotType == null ? "image/png" : c.screenshotType);
    }

    public static View getChatView(ChatController c) {
        return c.screenshotPreview;
    }

    public static String getConversationId(ChatController c) {
        return c.issueId;
    }

    public static String getIssueId(ChatController c) {
        return c.issueId;
    }

    public static String getDraftSubject(ChatController c) {
        return getUserEmail(c);
    }

    public static String getDraftBody(ChatController c) {
        return c.descriptionField.getText().toString().trim();
    }

    public static String getEmail(ChatController c) {
        return getUserEmail(c);
    }

    public static String getUserId(ChatController c) {
        return c.settings.session.getId();
    }

    public static String getUserName(ChatController c) {
        return c.nameField.getText().toString().trim();
    }

    public static String getUserEmail(ChatController c) {
        return c.emailField.getText().toString().trim();
    }

    public static String getScreenshotPath(ChatController c) {
        return c.screenshotPath;
    }

    public static AppSettings getConversationManager(ChatController c) {
        return c.settings;
    }

    /**
     * Returns a new handler on each call.
     */
    public static android.os.Handler getSuccessHandler(ChatController c) {
        return new AttachmentUrlHandler(c);
    }

    public static android.os.Handler getFailureHandler(ChatController c) {
        return new RefreshHandler(c);
    }

    public static EditText getMessageInput(ChatController c) {
        return c.descriptionField;
    }

    public static ChatMessage getPendingMessage(ChatController c) {
        return c.pendingMessage;
    }

    public static Context getRootView(ChatController c) {
        return c.getActivity();
    }

    public static IssueListSource getStorage(ChatController c) {
        return c.settings.storage;
    }

    public static ProfileSession getUserStore(ChatController c) {
        return c.settings.session;
    }

    /**
     * Loads the conversations from the desk into the store.
     */
    public static void refreshMessages(ChatController c) {
        c.settings.loadConversations();
    }

    /**
     * The screenshot is on the desk: show the conversation.
     */
    public static void resetConversation(ChatController c) {
        // Does the same as updateView: shows the filed issue.
        showIssue(c);
    }

    public static void setCurrentId(ChatController c, String id) {
        c.issueId = id;
    }

    /**
     * Keeps the local message that stands for the screenshot while it uploads.
     */
    public static void setPendingMessage(ChatController c, ChatMessage pending) {
        c.pendingMessage = pending;
    }

    public static void setLoading(ChatController c, boolean loading) {
        // The submit button stays disabled while loading, so the form cannot be filed twice at
        // once.
        c.submitButton.setEnabled(!loading);
        c.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the form with the conversation thread of the new issue.
     */
    public static void showIssue(ChatController c) {
        // The active issue is saved even when the thread cannot be shown below.
        c.settings.storage.setActiveIssue(c.issueId);
        // The switch needs the host to be the conversation activity and the fragment to be
        // attached. Otherwise only the active issue is recorded.
        if (c.getActivity() instanceof HSConversation && c.isAdded()) {
            ((HSConversation) c.getActivity()).showConversation(c.issueId);
        }
    }

    /**
     * 1 shows the view; 2 hides it, and for the screenshot preview drops the screenshot.
     */
    public static void showView(ChatController c, View view, int state) {
        // Any state other than 1 hides the view. Hiding the screenshot preview also clears
        // screenshotPath, so getScreenshotPath returns null. Hiding any other view keeps the path.
        if (state == 1) {
            view.setVisibility(View.VISIBLE);
            c.attachButton.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.GONE);
            c.attachButton.setVisibility(View.VISIBLE);
            if (view == c.screenshotPreview) {
                c.screenshotPath = null;
            }
        }
    }

    public static void updateView(ChatController c) {
        showIssue(c);
    }
}
