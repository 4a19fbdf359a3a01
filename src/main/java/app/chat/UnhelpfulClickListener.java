/*
 * Handles the unhelpful button on a question fragment. It flags the click, sends an unhelpful mark
 * for the FAQ id, logs "u", shows the unhelpful reply and clears the helpful flag.
 */
package app.chat;

import android.os.Handler;
import android.view.View;

import com.helpshift.HSQuestionFragment;

public class UnhelpfulClickListener implements View.OnClickListener {

    public final HSQuestionFragment fragment;

    @Override
    public void onClick(View view) {
        HSQuestionFragment.setUnhelpfulClicked(this.fragment, Boolean.valueOf(true));
        // This matches the helpful path's markFaq call except for the false argument; failures go
        // to markFailedHandler.
        HSQuestionFragment.markFaq(this.fragment, new Handler(), this.fragment.markFailedHandler, HSQuestionFragment.getFaqId(this.fragment), false);
        EventLogger.logEvent("u", HSQuestionFragment.getFaqEventData(this.fragment));
        HSQuestionFragment.showUnhelpfulReply(this.fragment);
        // No search check follows, unlike the helpful path, so no ticket action is performed.
        HSQuestionFragment.setMarkedHelpful(this.fragment, false);
    }

    public UnhelpfulClickListener(HSQuestionFragment hSQuestionFragment) {
        super();
        this.fragment = hSQuestionFragment;
    }
}
