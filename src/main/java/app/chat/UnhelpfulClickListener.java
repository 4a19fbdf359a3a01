package app.chat;

import android.os.Handler;
import android.view.View;

import com.helpshift.HSQuestionFragment;

/**
 * Records the FAQ as unhelpful and logs "u". It passes false where the helpful path passes true.
 */
public class UnhelpfulClickListener implements View.OnClickListener {

    public final HSQuestionFragment fragment;

    @Override
    public void onClick(View view) {
        HSQuestionFragment.a(this.fragment, Boolean.valueOf(true));
        HSQuestionFragment.a(this.fragment, new Handler(), this.fragment.va, HSQuestionFragment.e(this.fragment), false);
        EventLogger.logEvent("u", HSQuestionFragment.f(this.fragment));
        HSQuestionFragment.b(this.fragment);
        HSQuestionFragment.d(this.fragment, false);
    }

    public UnhelpfulClickListener(HSQuestionFragment hSQuestionFragment) {
        super();
        this.fragment = hSQuestionFragment;
    }
}
