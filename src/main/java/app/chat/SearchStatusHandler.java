/*
 * Shows an error toast for the owning search fragment: message.obj must be a HashMap whose
 * "status" entry is an Integer, passed on with the fragment's host activity as context.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import app.reminder.ToastHelper;

public class SearchStatusHandler extends Handler {
    public final SearchFragment owner;

    public SearchStatusHandler(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        HashMap result = (HashMap) message.obj;
        ToastHelper.showErrorToast((Integer) result.get("status"), null, SearchFragment.getHost(this.owner));
    }
}
