package app.chat;

import android.os.Handler;
import android.view.View;

import com.helpshift.HSQuestionFragment;

/**
 * Records the FAQ as helpful, logs "h", and reports "ticketAvoided" when the fragment's la() check
 * holds.
 */
public class AvoidTicketClickListener implements View.OnClickListener {

    public final HSQuestionFragment fragment;

    @Override
    public void onClick(View view) {
        HSQuestionFragment.c(this.fragment, true);
        // The final true distinguishes this path from UnhelpfulClickListener, which passes false.
        HSQuestionFragment.a(this.fragment, new Handler(), this.fragment.va, HSQuestionFragment.e(this.fragment), true);
        EventLogger.logEvent("h", HSQuestionFragment.f(this.fragment));
        HSQuestionFragment.g(this.fragment);
        HSQuestionFragment.d(this.fragment, true);
        if (this.fragment.la()) {
            HSQuestionFragment.b(this.fragment, "ticketAvoided");
        }
    }

    public AvoidTicketClickListener(HSQuestionFragment hSQuestionFragment) {
        super();
        this.fragment = hSQuestionFragment;
    }
}
