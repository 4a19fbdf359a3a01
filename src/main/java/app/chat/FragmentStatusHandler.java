/*
 * Shows an error toast for the status carried in a message, using the question fragment's context.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import app.reminder.ToastHelper;

import com.helpshift.HSQuestionFragment;

import java.util.HashMap;

public class FragmentStatusHandler extends Handler {

	public final HSQuestionFragment fragment;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The payload must be a HashMap with an Integer under "status"; that status and a null
        // second argument go to showErrorToast.
        HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
        Integer status = (Integer)data.get("status");
        ToastHelper.showErrorToast(status, null, HSQuestionFragment.getContext(this.fragment));
    }

	public FragmentStatusHandler(HSQuestionFragment hSQuestionFragment) {
		super();
		this.fragment = hSQuestionFragment;
	}
}
