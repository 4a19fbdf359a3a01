/*
 * Shows a FAQ item delivered in a message on a question fragment and renders its answer once per
 * fragment, guarded by the fragment's rendered flag. After a first render it logs an "f" event
 * that carries the FAQ id.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import com.helpshift.HSQuestionFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerResultHandler extends Handler {

    public final HSQuestionFragment fragment;

    @Override
    public void handleMessage(Message msg) {
        // The message payload must be a FaqItem; any other object fails this cast.
        FaqItem faq = (FaqItem)msg.obj;
        // The question is only shown while the fragment is resumed, but the answer below is
        // rendered whatever that state is.
        if(this.fragment.isResumed()) {
            HSQuestionFragment.showQuestion(this.fragment, faq);
        }
        // The rendered flag keeps later messages from showing and logging the same answer twice.
        if (!HSQuestionFragment.isRendered(this.fragment)) {
            try {
                String body = faq.body;
                HSQuestionFragment.showAnswer(this.fragment, body);
                JSONObject properties = new JSONObject();
                properties.put("id", HSQuestionFragment.getFaqId(this.fragment));
                EventLogger.logEvent("f", properties);
                // Set last, so a JSONException while building the event leaves the flag false and
                // a later message renders the answer again.
                HSQuestionFragment.setRendered(this.fragment, true);
            } catch (JSONException ignored) {

            }
        }
    }

    public AnswerResultHandler(HSQuestionFragment hSQuestionFragment) {
        super();
        this.fragment = hSQuestionFragment;
    }
}
