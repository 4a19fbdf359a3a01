/*
 * Loads one FAQ by the publish id in "questionPublishId" once the view exists, and drives its
 * answer page and feedback controls. Results arrive through handler objects built in
 * onViewCreated, which call back into the static helpers here to store the FAQ, render its answer
 * and show the replies. The click listeners set in onCreateView use the same helpers to record the
 * user's vote, hide the buttons and either report a ticket avoided or start a new conversation.
 * The state of the FAQ view lives in public fields that these helpers and listeners read and
 * write.
 */
package com.helpshift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velnedex.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.AnswerResultHandler;
import app.chat.AppSettings;
import app.chat.AvoidTicketClickListener;
import app.chat.FaqItem;
import app.chat.FeatureFlags;
import app.chat.FragmentStatusHandler;
import app.chat.QuestionStatusHandler;
import app.chat.StartConversationClickListener;
import app.chat.UnhelpfulClickListener;
import app.support.util.CoreUtils;

/**
 * One FAQ ("questionPublishId"): its answer, the helpful / not helpful buttons and, after "not
 * helpful", the contact-us button where contact-us is on.
 */
public class HSQuestionFragment extends Fragment {
    /** Shows the error when marking the FAQ fails. */
    public Handler markFailedHandler;
    /**
     * Created in onViewCreated before the FAQ is requested.
     */
    public AppSettings data;
    public String questionPublishId;
    /**
     * Null until the FAQ loads; getFaqId and showAnswer fall back when it is.
     */
    public FaqItem question;
    public boolean rendered;
    public boolean helpfulClicked;
    public Boolean unhelpfulClicked = false;
    /**
     * Null while the user has not voted; otherwise it holds the vote, which keeps the feedback
     * buttons hidden.
     */
    public Boolean markedHelpful;
    public WebView webView;
    public View feedbackButtons;
    public View helpfulText;
    public View unhelpfulText;
    public View contactUsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.questionPublishId = getArguments().getString("questionPublishId");
        this.markFailedHandler = new FragmentStatusHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up once here and kept in fields for the static helpers, which can run
        // after loading completes.
        View view = inflater.inflate(R.layout.hs__question_fragment, container, false);
        this.webView = (WebView) view.findViewById(R.id.hs__webview_main_content);
        this.feedbackButtons = view.findViewById(R.id.hs__question_footer);
        this.helpfulText = view.findViewById(R.id.hs__helpful_text);
        this.unhelpfulText = view.findViewById(R.id.hs__unhelpful_text);
        this.contactUsContainer = view.findViewById(R.id.hs__contactUsContainer);
        view.findViewById(R.id.hs__action_faq_helpful).setOnClickListener(new AvoidTicketClickListener(this));
        view.findViewById(R.id.hs__action_faq_unhelpful).setOnClickListener(new UnhelpfulClickListener(this));
        view.findViewById(R.id.hs__contact_us_btn).setOnClickListener(new StartConversationClickListener(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.data = new AppSettings(getActivity());
        // The FAQ request starts only after the view and its fields exist, since its handlers
        // touch those views.
        this.data.getFaq(this.questionPublishId, new AnswerResultHandler(this), new QuestionStatusHandler(this));
    }

    /**
     * Reports "ticket avoided" only when the FAQ was found through a search.
     */
    public boolean isFromSearch() {
        // HSFaqsFragment.trackSearch puts this flag on the activity intent, and it reaches this
        // screen through the copied extras.
        return getActivity().getIntent().getBooleanExtra("search_performed", false);
    }

    public static Context getContext(HSQuestionFragment fragment) {
        return fragment.getActivity();
    }

    /**
     * Takes the loaded FAQ: its title goes to the action bar, and the feedback buttons show until
     * the user has answered.
     */
    public static void showQuestion(HSQuestionFragment fragment, FaqItem faq) {
        fragment.question = faq;
        // The title may hold HTML, so it is rendered and reduced to plain text for the action bar.
        fragment.getActivity().setTitle(Html.fromHtml(faq.title).toString());
        // Keeps the buttons hidden when a vote was already recorded, even if the FAQ is shown
        // again.
        if (fragment.markedHelpful == null) {
            fragment.feedbackButtons.setVisibility(View.VISIBLE);
        }
    }

    public static void showAnswer(HSQuestionFragment fragment, String html) {
        // An answer that arrives before the FAQ item gets an empty heading.
        String title = fragment.question != null ? fragment.question.title : "";
        fragment.webView.loadDataWithBaseURL(null, "<html><body><h2>" + title + "</h2>" + html + "</body></html>",
                "text/html", "utf-8", null);
    }

    public static void setUnhelpfulClicked(HSQuestionFragment fragment, Boolean unhelpfulClicked) {
        fragment.unhelpfulClicked = unhelpfulClicked;
    }

    public static void markFaq(HSQuestionFragment fragment, Handler ok, Handler fail, String faqId, boolean helpful) {
        AppSettings.markFaq(ok, fail, faqId, helpful);
    }

    /**
     * Shows the "not helpful" reply and, where contact-us is on, the contact-us button.
     */
    public static void showUnhelpfulReply(HSQuestionFragment fragment) {
        fragment.unhelpfulText.setVisibility(View.VISIBLE);
        // Only the reply text shows when the QUESTION_FOOTER feature is off.
        if (FeatureFlags.isEnabled(FeatureFlags.Feature.QUESTION_FOOTER)) {
            fragment.contactUsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * "startConversation" opens a new conversation; "ticketAvoided" tells the screen that opened
     * this FAQ (result RESULT_OK with "ticketAvoided") that the user needs no conversation.
     */
    public static void performAction(HSQuestionFragment fragment, String action) {
        Activity activity = fragment.getActivity();
        if ("startConversation".equals(action)) {
            // newConversation makes HSConversation show the new-issue form even when a
            // conversation is open.
            Intent intent = new Intent(activity, HSConversation.class);
            intent.putExtras(activity.getIntent().getExtras());
            intent.putExtra("showInFullScreen", CoreUtils.isFullScreen(activity));
            intent.putExtra("newConversation", true);
            // Removed after the caller's extras are copied, so the conversation screen does not
            // inherit isRoot.
            intent.removeExtra("isRoot");
            activity.startActivityForResult(intent, 1);
        } else if ("ticketAvoided".equals(action)) {
            // This only sets the result and does not finish the activity, so the result is
            // delivered when the activity finishes.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("ticketAvoided", true));
        }
    }

    public static void setRendered(HSQuestionFragment fragment, boolean rendered) {
        fragment.rendered = rendered;
    }

    public static void setHelpfulClicked(HSQuestionFragment fragment, boolean helpfulClicked) {
        fragment.helpfulClicked = helpfulClicked;
    }

    public static boolean isRendered(HSQuestionFragment fragment) {
        return fragment.rendered;
    }

    /**
     * Keeps the user's answer and hides the feedback buttons.
     */
    public static void setMarkedHelpful(HSQuestionFragment fragment, boolean helpful) {
        fragment.markedHelpful = helpful;
        // Hiding the buttons here pairs with the null check in showQuestion, so they stay hidden
        // after a vote.
        fragment.feedbackButtons.setVisibility(View.GONE);
    }

    public static String getFaqId(HSQuestionFragment fragment) {
        // Before the FAQ loads, the publish id is used instead.
        return fragment.question != null ? fragment.question.id : fragment.questionPublishId;
    }

    public static JSONObject getFaqEventData(HSQuestionFragment fragment) {
        JSONObject data = new JSONObject();
        try {
            // If the id is null, put removes the key, so the returned object may be empty.
            data.put("id", getFaqId(fragment));
        } catch (JSONException ignored) {
        }
        return data;
    }

    /**
     * Shows the thanks for a helpful answer.
     */
    public static void showHelpfulReply(HSQuestionFragment fragment) {
        fragment.helpfulText.setVisibility(View.VISIBLE);
    }
}
