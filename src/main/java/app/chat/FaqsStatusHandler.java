/*
 * Shows an error toast for a failed FAQ request: message.obj must be a HashMap whose "status"
 * entry is an Integer, passed on with the fragment's context.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import com.helpshift.HSFaqsFragment;

import java.util.HashMap;

import app.reminder.ToastHelper;

public class FaqsStatusHandler extends Handler {
    public final HSFaqsFragment fragment;

    public FaqsStatusHandler(HSFaqsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        HashMap result = (HashMap) message.obj;
        ToastHelper.showErrorToast((Integer) result.get("status"), null, HSFaqsFragment.getContext(fragment));
    }
}
