package app.chat;

import android.os.Handler;
import android.os.Message;

import com.helpshift.HSQuestionFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives a FaqItem and shows its body once, then logs an "f" event with the fragment's id.
 */
public class AnswerResultHandler extends Handler {

    public final HSQuestionFragment fragment;

    @Override
    public void handleMessage(Message msg) {
        FaqItem faq = (FaqItem)msg.obj;
        if(this.fragment.isResumed()) {
            HSQuestionFragment.a(this.fragment, faq);
        }
        // The flag set just below stops a repeat run from rendering and logging again.
        if (!HSQuestionFragment.d(this.fragment)) {
            try {
                String body = faq.body;
                HSQuestionFragment.a(this.fragment, body);
                JSONObject properties = new JSONObject();
                properties.put("id", HSQuestionFragment.e(this.fragment));
                EventLogger.logEvent("f", properties);
                // This is only reached if put succeeded. A JSONException skips both the log and
                // the flag.
                HSQuestionFragment.b(this.fragment, true);
            } catch (JSONException ignored) {

            }
        }
    }

    public AnswerResultHandler(HSQuestionFragment hSQuestionFragment) {
        super();
        this.fragment = hSQuestionFragment;
    }
}
