/*
 * Handles the helpful button on a question fragment through a fixed sequence: flag the click, send
 * the mark, log, show the reply, then set the helpful flag.
 */
package app.chat;

import android.os.Handler;
import android.view.View;

import com.helpshift.HSQuestionFragment;

/**
 * Records the FAQ as helpful, logs "h", and reports "ticketAvoided" when the fragment's isFromSearch() check
 * holds.
 */
public class AvoidTicketClickListener implements View.OnClickListener {

    public final HSQuestionFragment fragment;

    @Override
    public void onClick(View view) {
        HSQuestionFragment.setHelpfulClicked(this.fragment, true);
        // A fresh Handler receives the success result and the fragment's markFailedHandler the
        // failure. The final true marks the FAQ helpful, where UnhelpfulClickListener passes
        // false.
        HSQuestionFragment.markFaq(this.fragment, new Handler(), this.fragment.markFailedHandler, HSQuestionFragment.getFaqId(this.fragment), true);
        EventLogger.logEvent("h", HSQuestionFragment.getFaqEventData(this.fragment));
        HSQuestionFragment.showHelpfulReply(this.fragment);
        HSQuestionFragment.setMarkedHelpful(this.fragment, true);
        // The ticketAvoided action follows only when isFromSearch holds; any other click ends
        // after the helpful flag is set.
        if (this.fragment.isFromSearch()) {
            HSQuestionFragment.performAction(this.fragment, "ticketAvoided");
        }
    }

    public AvoidTicketClickListener(HSQuestionFragment hSQuestionFragment) {
        super();
        this.fragment = hSQuestionFragment;
    }
}
