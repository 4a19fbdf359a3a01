package app.chat;

import android.os.Handler;
import android.os.Message;

import app.reminder.ToastHelper;

import com.helpshift.HSQuestionFragment;

import java.util.HashMap;

/**
 * Same contract as FragmentStatusHandler. msg.obj must map "status" to an Integer.
 */
public class QuestionStatusHandler extends Handler {

    public final HSQuestionFragment fragment;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        HashMap<String, Object> data = (HashMap<String, Object>)msg.obj;
        Integer status = (Integer)data.get("status");
        ToastHelper.showErrorToast(status, null, HSQuestionFragment.getContext(this.fragment));
    }

    public QuestionStatusHandler(HSQuestionFragment hSQuestionFragment) {
        super();
        this.fragment = hSQuestionFragment;
    }
}
