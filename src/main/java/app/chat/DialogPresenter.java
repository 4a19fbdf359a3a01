/*
 * Builds the three-button review prompt, giving each button's listener this fragment, and records
 * the choice in shared preferences. Whenever the prompt is dismissed, the screen hosting it is
 * finished.
 */
package app.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velnedex.R;

/**
 * The review prompt: "Review" opens the store page from the desk's config ("rurl"), "Feedback"
 * opens a conversation, "Later" closes it. The outcome is kept so a reviewed app is not asked again.
 */
public class DialogPresenter extends DialogFragment {
    public String reviewText;
    public IssueListSource settings;
    public DialogAction.Status state;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Created here, before any button can be pressed, because setState writes through it and
        // would fail while it is still null.
        settings = new IssueListSource(getActivity());
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.hs__review_title)
                .setMessage(R.string.hs__review_message)
                .setPositiveButton(R.string.hs__rate_button, new ReviewDialogListener(this))
                .setNeutralButton(R.string.hs__feedback_button, new FeedbackDialogListener(this))
                .setNegativeButton(R.string.hs__review_close_button, new LaterDialogListener(this))
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether by a button or by backing out, so closing the prompt
        // also closes its host screen when that screen is still attached.
        finishHost();
    }

    /**
     * Ends the host screen once the prompt is gone.
     */
    public void finishHost() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public static String getReviewText(DialogPresenter p) {
        return p.reviewText;
    }

    public static void setReviewText(DialogPresenter p, String text) {
        p.reviewText = text;
    }

    public static IssueListSource getSettings(DialogPresenter p) {
        return p.settings;
    }

    public static void setState(DialogPresenter p, DialogAction.Status status) {
        p.state = status;
        // CLOSE stores false, and SUCCESS or FEEDBACK store true;
        // ConversationManager.shouldShowReview reads this flag and stops prompting once it is
        // true.
        p.settings.prefs.edit().putBoolean("reviewed", status != DialogAction.Status.CLOSE).apply();
    }

    public static void submitReview(DialogPresenter p, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The store page is launched in its own task, apart from the host screen that finishHost
        // ends.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        p.getActivity().startActivity(intent);
    }
}
