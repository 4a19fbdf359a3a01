package app.chat;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.reminder.ToastHelper;

import java.util.HashMap;

/**
 * The result of sending a rating: on success the form goes and the state is kept; otherwise the
 * error is shown and the form stays for another try.
 */
public class CsatDoneHandler extends Handler {
    public final ChatComposer composer;

    public CsatDoneHandler(ChatComposer composer) {
        this.composer = composer;
    }

    @Override
    public void handleMessage(Message msg) {
        HashMap result = (HashMap) msg.obj;
        Integer status = (Integer) result.get("status");
        // Only exactly 200 counts as sent; any other status, or none, leaves the form up.
        if (status != null && status == 200) {
            // The state is kept even when the screen has gone. Views and toasts are touched only
            // while the fragment is added, because getActivity is null otherwise.
            ActivityTracker.sdk.setCsatState(composer.issueId, ConversationManager.CsatState.CSAT_APPLIED);
            if (composer.isAdded()) {
                Toast.makeText(composer.getActivity(), com.velnedex.R.string.hs__csat_submit_toast, Toast.LENGTH_SHORT).show();
                ChatComposer.reloadConversation(composer);
            }
        } else if (composer.isAdded()) {
            // No status at all is shown as error 0.
            ToastHelper.showErrorToast(status == null ? 0 : status, null, composer.getActivity());
        }
    }
}
