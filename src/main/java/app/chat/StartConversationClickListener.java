/*
 * Forwards a click to the question fragment as the "startConversation" action and does nothing
 * else.
 */
package app.chat;

import android.view.View;

import com.helpshift.HSQuestionFragment;

public class StartConversationClickListener implements View.OnClickListener {

    public final HSQuestionFragment fragment;

    @Override
    public void onClick(View view) {
        HSQuestionFragment.performAction(this.fragment, "startConversation");
    }

    public StartConversationClickListener(HSQuestionFragment hSQuestionFragment) {
        super();
        this.fragment = hSQuestionFragment;
    }
}
